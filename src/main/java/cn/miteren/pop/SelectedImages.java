/*
 * Shared static state: picked images, capped at MAX by AlbumActivity, plus a counter that
 * GalleryActivity clamps to the list size.
 */
package cn.miteren.pop;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款申请已选的图片（最多 3 张）
 */
public class SelectedImages {

    public static final int MAX = 3;

    public static List<ImageItem> images = new ArrayList<>();

    /** 表格已刷新到第几张 */
    public static int refreshCount = 0;
}
