/*
 * Value holder for one list row: the constructor sets all six strings once and the getters return
 * them unchanged; nothing in the class modifies them afterwards.
 */
package com.QuasaVan.actualitmondiale.ListItems;

/**
 * One headline row; the category is the article's source name, handed on as SOURCE2.
 */
public class HeadLinesItem {

    String Title, ImgUrl, Date, Description, Category, ArticleUrl;

    /**
     * Argument order is title, image, date, description, category, url; MainActivity reorders the
     * service's array to match it.
     */
    public HeadLinesItem(String title, String imgUrl, String date, String description, String category, String articleUrl) {
        Title = title;
        ImgUrl = imgUrl;
        Date = date;
        Description = description;
        Category = category;
        ArticleUrl = articleUrl;
    }

    public String getTitle() {
        return Title;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getDate() {
        return Date;
    }

    public String getDescription() {
        return Description;
    }

    public String getCategory() {
        return Category;
    }

    public String getArticleUrl() {
        return ArticleUrl;
    }
}
