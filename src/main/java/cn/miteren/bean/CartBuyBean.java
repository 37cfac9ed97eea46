/*
 * Holds State and a list of CartBuyData items. Each item pairs a Price string with a CurrentPrice
 * double and adds a title, an image and a ProductsTag array of name and color.
 */
package cn.miteren.bean;

import java.util.List;

public class CartBuyBean {
    public int State;
    public List<CartBuyData> Data;

    public static class CartBuyData {
        public String ProductId;
        public String Price;
        public double CurrentPrice;
        public String ProductTitle;
        public String ProductImage;
        public ProductsTag[] ProductsTag;

        public static class ProductsTag {
            public String Name;
            public String Color;
        }
    }
}
