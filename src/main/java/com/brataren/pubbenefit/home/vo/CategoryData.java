package com.brataren.pubbenefit.home.vo;

import java.util.List;

/**
 * The home channels: one category per tab of the channel bar.
 */
public class CategoryData {
    private List<CategoriesBean> categories;

    public List<CategoriesBean> getCategories() {
        return categories;
    }

    public static class CategoriesBean {
        private String categoryId;
        private String categoryName;

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
