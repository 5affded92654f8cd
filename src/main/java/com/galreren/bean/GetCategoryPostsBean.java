/*
 * Groups the article-list types; the outer class has no fields of its own.
 */
package com.galreren.bean;

/**
 * 学农技文章列表的公共部分：GetCategoryItem 为一篇文章
 */
public class GetCategoryPostsBean {

	/**
	 * 一篇文章：id（打开详情页用）、标题与摘要
	 */
	public static class GetCategoryItem {
		/**
		 * Passed to the detail page to open the article.
		 */
		private String id;
		private String title;
		private String summary;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getSummary() {
			return summary;
		}
	}
}
