// Stand-in for the Tencent IM SDK (not served): sizes of a sent image.
package com.tencent;

public enum TIMImageType {
    Original, Thumb
}
