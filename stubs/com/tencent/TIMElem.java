// Stand-in for the Tencent IM SDK (not served): one element of a message.
package com.tencent;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
