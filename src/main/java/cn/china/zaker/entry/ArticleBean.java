package cn.china.zaker.entry;

import java.util.List;

/**
 * A Zaker channel's article list (Gson): data.next_url is the next page, data.list the articles
 * with id (pk), title, date, category, author, thumbnail (URL, width, height) and page URL.
 */
public class ArticleBean {
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private String next_url;
		private List<ListEntity> list;

		public String getNext_url() {
			return next_url;
		}

		public List<ListEntity> getList() {
			return list;
		}

		public static class ListEntity {
			private String pk;
			private String title;
			private String date;
			private String category;
			private String author_name;
			private String thumbnail_pic_m;
			private String thumbnail_pic_w;
			private String thumbnail_pic_h;
			private String url;

			public String getPk() {
				return pk;
			}

			public String getTitle() {
				return title;
			}

			public String getDate() {
				return date;
			}

			public String getCategory() {
				return category;
			}

			public String getAuthor_name() {
				return author_name;
			}

			public String getThumbnail_pic_m() {
				return thumbnail_pic_m;
			}

			public String getThumbnail_pic_w() {
				return thumbnail_pic_w;
			}

			public String getThumbnail_pic_h() {
				return thumbnail_pic_h;
			}

			public String getUrl() {
				return url;
			}
		}
	}
}
