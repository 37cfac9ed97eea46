// Stand-in for the Tencent IM SDK (not served): kinds of message element.
package com.tencent;

public enum TIMElemType {
    Text, Image
}
