/*
 * Asks the host to delete the cart item at a list position.
 */
package cn.miteren.interf;

/**
 * 删除购物车单个商品回调
 */
public interface OnDeleteSingleGoodsListener {
    void deleteSingleGoods(int position);
}
