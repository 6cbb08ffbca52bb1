package cn.china.zaker.entry;

import java.util.List;

/**
 * The Zaker channel feed (Gson): data.list holds one entry per channel with its id (pk), title and
 * the URL of its article list (api_url).
 */
public class ChannelBean {
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private List<ListEntity> list;

		public List<ListEntity> getList() {
			return list;
		}

		public static class ListEntity {
			private String pk;
			private String title;
			private String api_url;

			public String getPk() {
				return pk;
			}

			public String getTitle() {
				return title;
			}

			public String getApi_url() {
				return api_url;
			}
		}
	}
}
