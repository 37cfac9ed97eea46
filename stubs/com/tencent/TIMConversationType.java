// Stand-in for the Tencent IM SDK (not served): kinds of conversation.
package com.tencent;

public enum TIMConversationType {
    C2C, Group
}
