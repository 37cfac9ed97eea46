// Stand-in for the Tencent IM SDK (not served): an image element with its sizes.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMImageElem extends TIMElem {
    private final List<TIMImage> images = new ArrayList<>();

    public List<TIMImage> getImageList() {
        return images;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
