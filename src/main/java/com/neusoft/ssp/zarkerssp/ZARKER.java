/*
 * Bridges a car head unit to the ZAKER news feed from inside an Android Service. The head unit's
 * requests reach an SSP_ZARKER_API listener, which fetches channel and article data over HTTP and
 * answers through the api's reply calls. Requests have to arrive in order: the channel list fills
 * channelMap, article lists fill articleListMap and ArticlePics, and article requests fill
 * ContentPics. The two picture requests then read those lists. When a requested image is not yet
 * in the ImageDownLoader cache, the request is parked in mustReply_l or mustReply_c, and the
 * download callback answers it once the bitmap arrives.
 */
package com.neusoft.ssp.zarkerssp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.china.zaker.entry.ArticleBean;
import cn.china.zaker.entry.ChannelBean;

import com.neusoft.ssp.api.SSP_ZARKER_API;
import com.neusoft.ssp.api.ZARKER_RequestListener;
import com.neusoft.ssp.dzhdp.utils.ImageDownLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LRUMap;

/**
 * The api listener is installed in onCreate, but api.startWork runs only when the service is
 * bound, in onBind.
 */
public class ZARKER extends Service {

	/** 声明接口对象 */
	SSP_ZARKER_API api = SSP_ZARKER_API.getInstance();
	/**
	 * Only a non-null getBitmapCache result counts as downloaded. A null result makes a picture
	 * request wait in a pending list.
	 */
	ImageDownLoader imageLoader;
	Context context;
	/** 栏目下文章信息 规则：栏目ID+文章ID */
	@SuppressWarnings("rawtypes")
	LRUMap articleListMap;
	/** 频道 */
	@SuppressWarnings("rawtypes")
	LRUMap channelMap;

	/** 必须回复的列表，已经收到车机端新闻请求，但因无法正常获取图片而没有回复的数据 栏目图片 */
	List<Map<String, Object>> mustReply_l = new ArrayList<Map<String, Object>>();
	/**
	 * Each entry holds string values for url, width, height, imagekey ("channel*article") and
	 * name. Entries with no thumbnail hold url "null" and Integer 0 sizes.
	 */
	List<Map<String, Object>> ArticlePics = new ArrayList<Map<String, Object>>();
	/** 必须回复的列表，已经收到车机端新闻请求，但因无法正常获取图片而没有回复的数据 内容图片 */
	List<Map<String, Object>> mustReply_c = new ArrayList<Map<String, Object>>();
	/**
	 * Each entry holds ChannelID, ArticleID, url, width, height, name and id (the picture number
	 * as a string). One entry is added per image of each fetched article.
	 */
	List<Map<String, Object>> ContentPics = new ArrayList<Map<String, Object>>();
	/**
	 * Despite the name, this list holds the imgKey of each thumbnail, not its url.
	 * hasPicInArticleList compares against it.
	 */
	List<String> ArticlePicUrls = new ArrayList<String>();
	/**
	 * Holds content image urls, which are checked by hasPicInArticle.
	 */
	List<String> ContentPicUrls = new ArrayList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		// 必须调用
		api.setContext(this);
		// The loader has to exist before any request arrives, since every picture path and
		// stopLoadImage use it.
		imageLoader = new ImageDownLoader(this);
		context = this;

		// 接口服务设定
		// 监听下层的ZARKER指定的特定的消息 (实现后可通过reply接口返回数据给应用层ZARKER)
		api.setListener(new ZARKER_RequestListener() {
			/** 唤醒应用程序的回复 */
			@Override
			public void notifyWakeUp() {
				api.replyWakeUp();
			}

			/**
			 * 新闻图片
			 * 
			 * @param userData
			 *            车机侧发送的文章内容请求数据
			 */
			@Override
			public void notifyPicture(Object userData) {
				Log.e("jin_x", "notifyPicture userData:" + userData);
				if (userData != null) {
					@SuppressWarnings("unchecked")
					Hashtable<String, Object> table = (Hashtable<String, Object>) userData;
					// The picture key is built the same way as in notifyArticleList, e.g. channel
					// "12" and article "7" give "12*7". If no entry in ArticlePics matches the
					// key, the loop ends and no reply is sent.
					String channelId = (String) table.get("ChannelID");
					String articleId = (String) table.get("ArticleID");
					// 合并频道和文章主id 的字符串作为图片标识
					String imgKey = new StringBuilder(String.valueOf(channelId)).append("*")
							.append(articleId).toString();
					Log.e("jin_x", "notifyPicture imgKey:" + imgKey);
					if (ArticlePics.size() > 0) {
						for (int i = 0; i < ArticlePics.size(); i++) {
							// Every value is read through toString, so the Integer 0 sizes of a
							// no-thumbnail entry read as "0" and meet the failure check below.
							String imagekey = ArticlePics.get(i).get("imagekey")
									.toString();
							String width = ArticlePics.get(i).get("width")
									.toString();
							String height = ArticlePics.get(i).get("height")
									.toString();
							String name = ArticlePics.get(i).get("name")
									.toString();
							String url = ArticlePics.get(i).get("url")
									.toString();
							// 寻找目标图片
							if (imgKey.equals(imagekey)) {

								// 无对应图片时回复失败
								if (url.equals("null") || width.equals("0")
										|| height.equals("0")
										|| name.equals("null")) {
									// 回复失败
									api.replyPicture(userData, 1, channelId,
											articleId, null, null, "0", "0");
									return;
								}

								// On a cache hit the bitmap is sent at once with status 0. On a
								// miss the request is copied into mustReply_l, and the loader
								// callback started in notifyArticleList answers it when the
								// download for the same url finishes.
								Bitmap bitmap = imageLoader.getBitmapCache(url);
								// 没有下载完成，加入待回复列表，回复完成后移除该项
								if (bitmap == null) {
									final Map<String, Object> map = new HashMap<String, Object>();
									map.put("url", url);
									map.put("imagekey", imgKey);
									map.put("width", width);
									map.put("height", height);
									map.put("name", name);
									map.put("userData", userData);
									mustReply_l.add(map);
									return;
								}
								Log.e("jin_x", "notifyPicture replyPicture:"
										+ channelId + "~" + articleId);
								api.replyPicture(userData, 0, channelId,
										articleId, name, bitmap, width, height);
								return;
							} else {
								Log.e("jin_x", "!imgKey.equals(imagekey)");
							}
						}
					} else {
						Log.e("jin_x", "notifyPicture 时序问题");
					}
				}
			}

			/**
			 * 车机侧退出应用程序
			 * 
			 * @param userData
			 *            车机侧发送的文章内容请求数据
			 */
			@Override
			public void notifyExitApp(Object userData) {
				onCarExitApp();
			}

			/**
			 * 文章内容图片
			 * 
			 * @param userData
			 *            车机侧发送的文章内容请求数据
			 */
			@Override
			public void notifyContentPicture(Object userData) {
				Log.e("jin_x",
						"notifyContentPicture userdata:" + userData);
				if (userData != null) {
					@SuppressWarnings("unchecked")
					Hashtable<String, Object> table = (Hashtable<String, Object>) userData;
					// Content picture requests use the keys ChannelID2, ArticleID2 and PictureNum,
					// unlike notifyPicture.
					String channelId = (String) table.get("ChannelID2");
					String articleId = (String) table.get("ArticleID2");
					Integer pictureNum = (Integer) table.get("PictureNum");

					Log.e("jin_x", "notifyContentPicture:ChannelID2~"
							+ channelId + ",ArticleID2~" + articleId
							+ ",PictureNum~" + pictureNum);
					// 获取相关信息
					if (ContentPics.size() > 0) {
						// An entry matches only when channel, article and picture number all
						// agree; PictureNum 3 matches the entry whose id is "3". A null PictureNum
						// becomes "null" and matches nothing.
						for (int i = 0; i < ContentPics.size(); i++) {
							String url = ContentPics.get(i).get("url")
									.toString();
							String width = ContentPics.get(i).get("width")
									.toString();
							String height = ContentPics.get(i).get("height")
									.toString();
							String id = ContentPics.get(i).get("id").toString();
							String name = ContentPics.get(i).get("name")
									.toString();

							// 二次处理，避免意外情况。
							String channel = ContentPics.get(i)
									.get("ChannelID").toString();
							String article = ContentPics.get(i)
									.get("ArticleID").toString();
							// 寻找对象图片内容id
							if (channel.equals(channelId)
									&& article.equals(articleId)
									&& id.equals("" + pictureNum)) {
								// 从缓存查看图片
								Bitmap bitmap = imageLoader
										.getBitmapCache(url);

								Log.e("jin_x", "信息 相等");
								// A picture that is not cached yet is parked in mustReply_c with
								// its request data. The content-image callback in notifyArticle
								// replies to it later.
								if (bitmap == null) {
									// 没有下载完成，加入待回复列表，回复完成后移除该项
									final Map<String, Object> map = new HashMap<String, Object>();
									map.put("ChannelID", channelId);
									map.put("ArticleID", articleId);
									map.put("name", name);
									map.put("url", url);
									map.put("id", pictureNum);
									map.put("width", width);
									map.put("height", height);
									map.put("userData", userData);
									mustReply_c.add(map);
									Log.e("jin_x",
											"notifyContentPicture mustReply_c add");
									return;
								}
								Log.e("jin_x",
										"notifyContentPicture replyContentPicture ok"
												+ " [id]" + "~" + channelId
												+ "~" + articleId + "~"
												+ pictureNum);
								api.replyContentPicture(userData, 0, channelId,
										articleId, pictureNum, name, bitmap);
								return;
							}
						}
					} else {
						Log.e("jin_x", "notifyContentPicture:时序问题");
					}
				}
			}

			/**
			 * 通知车机侧响应频道列表内容 后面回复给上层
			 * 
			 * @param userData
			 *            车机侧进行的频道列表请求
			 */
			@Override
			public void notifyChannelList(Object userData) {

				// The same empty list is sent with status 1 when the fetch fails, so the head unit
				// never receives a null list.
				List<SSP_ZARKER_API.ChannelItem> channellist = new ArrayList<>();

				List<ChannelBean.DataEntity.ListEntity> data = null;
				// 请求返回的数据并赋值到data集合中.
				try {
					// If the fetch returns null or throws, a failure reply is sent.
					data = HttpUtils
							.getData("http://iphone.myzaker.com/zaker/apps_telecom.php?for=neusoft");
					if (null == data) {
						api.replyChannelList(userData, 1, channellist);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					api.replyChannelList(userData, 1, channellist);
					return;
				}

				int i = 0;
				// 返回的数据集合遍历赋值.
				for (ChannelBean.DataEntity.ListEntity cb : data) {

					// Only the first 12 channels go into the reply.
					if (i >= 12) {
						break;
					}

					// 声明频道Item临时对象
					SSP_ZARKER_API.ChannelItem channelItem = SSP_ZARKER_API
							.getInstance().new ChannelItem();
					// 获取返回值中的pk(ID),title(标题)数据，并赋值到频道实体类ChannelItem的属性中(ChannelID,ChannelTitle)
					channelItem.ChannelId = cb.getPk();
					channelItem.ChannelTitle = cb.getTitle();

					Log.e("homejo", "~~~~~lin,channel>id :"
							+ channelItem.ChannelId + ",title :"
							+ channelItem.ChannelTitle);
					// 把前面加好属性的频道实例分别add进频道列表channellist中
					channellist.add(channelItem);
					i++;
				}

				// 初始化LRUMap对象并设置其大小.
				// LRUMap refuses size 0, which an empty channel feed would give.
				channelMap = new LRUMap(Math.max(data.size(), 1));
				// 把bean中每个对象的api_url属性放入map.
				for (ChannelBean.DataEntity.ListEntity cb : data) {
					// Every returned channel is stored, not just the 12 sent, mapping pk to its
					// api_url. notifyArticleList looks up the channel's feed url here.
					channelMap.put(cb.getPk(), cb.getApi_url());
				}

				// 返回响应结果给到车机端
				api.replyChannelList(userData, 0, channellist);
			}

			/**
			 * 通知车机侧返回文章列表
			 * 
			 * @param userData
			 *            车机侧给的文章列表请求
			 */
			@Override
			public void notifyArticleList(Object userData) {
				// 判空处理
				if (userData != null) {
					List<SSP_ZARKER_API.ArticleItem> articlelist = null;
					Hashtable<String, Object> table = (Hashtable<String, Object>) userData;
					// ID is the channel pk and Num the anchor. Num is unboxed to int.
					String channelId = (String) table.get("ID");
					int anchorId = (Integer) table.get("Num");
					articlelist = new ArrayList<>();
					// Only anchor 0 fetches from the network. Any other anchor gets a status-0
					// reply with an empty list.
					if (anchorId == 0) {
						// 请求url
						String channelApiUrl = (String) channelMap
								.get(channelId);
						// 把bean,通过url提取数据后赋值给data集合中,把频道的url传进去
						ArticleBean.DataEntity data = null;
						try {
							// The feed url comes from channelMap, which is built only in
							// notifyChannelList, so the channel list has to be requested first.
							data = HttpUtils
									.getData1(channelApiUrl);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A null result, including one left by a caught exception, goes to the
						// status-1 reply below.
						if (data != null) {
							String ntStr = data.getNext_url();
							Log.e("jin_x", "nt:" + ntStr);
							Log.e("jin_x", "ntStr:" + "&nt=".length());
							if (ntStr != null && !"".equals(ntStr)) {
								// For a next_url containing "&nt=3&since_date=…" this takes the
								// text between "&nt=" and "&since_", here "3". Without "&since_"
								// the end index is -1 and nothing is parsed.
								int ntStartIndex = ntStr.lastIndexOf("&nt=") + 4;
								int ntEndIndex = ntStr.indexOf("&since_");
								Log.e("jin_x", (ntStr.lastIndexOf("&nt="))
										+ "");
								Log.e("jin_x", ntStartIndex + "," + ntEndIndex
										+ "");
								// 解析结果未被使用
								if (ntEndIndex >= ntStartIndex) {
									Integer.parseInt(ntStr.substring(
											ntStartIndex, ntEndIndex));
								}
							}
							// 初始化LRUMap对象.
							if (articleListMap == null) {
								// The no-argument Commons LRUMap holds 100 entries and evicts the
								// least recently used. An evicted article can no longer be found
								// by notifyArticle.
								articleListMap = new LRUMap();
							}

							int i = 0;
							for (ArticleBean.DataEntity.ListEntity cbean : data
									.getList()) {

								// At most 20 articles per channel are listed, stored and queued
								// for thumbnails.
								if (i >= 20) {
									break;
								}
								i++;

								// The article url is keyed as "channel#article", e.g. "12#7".
								// notifyArticle builds the same key to find it.
								String simId = channelId + "#" + cbean.getPk();
								String articleURL = cbean.getUrl();
								articleListMap.put(simId, articleURL);

								SSP_ZARKER_API.ArticleItem articleItem = SSP_ZARKER_API
										.getInstance().new ArticleItem();
								// 获取返回值中的pk(ID),title(标题)等数据，并赋值到文章实体类ArticleItem的属性中
								articleItem.ArticleID = cbean.getPk();
								articleItem.ArticleTitle = cbean.getTitle();
								articleItem.ArticleDate = cbean.getDate();
								articleItem.ArticleClassifying = cbean
										.getCategory();
								articleItem.AricleMediaSource = cbean
										.getAuthor_name();

								articlelist.add(articleItem);
								Log.e("homejo", "~~~~~lin,article>id :"
										+ articleItem.ArticleID + ",title :"
										+ articleItem.ArticleTitle);

								// 图片
								String _190img = cbean.getThumbnail_pic_m();
								String width = cbean.getThumbnail_pic_w();
								String height = cbean.getThumbnail_pic_h();
								// 合并频道和文章主id 的字符串作为图片标识
								final String imgKey = new StringBuilder(
										String.valueOf(channelId)).append("*")
										.append(cbean.getPk()).toString();
								final String ArticleId = articleItem.ArticleID;
								// A thumbnail is queued only when its url is non-empty and both
								// sizes are present. Otherwise a placeholder entry is added so
								// that notifyPicture can answer with failure.
								if (_190img != null && width != null
										&& height != null
										&& !TextUtils.isEmpty(_190img)) {
									// 下载图片
									final Map<String, Object> map = new HashMap<String, Object>();
									// Keyed by imgKey: articles that share a thumbnail url each
									// need their own entry.
									if (!hasPicInArticleList(imgKey)) {
										map.put("url", _190img);
										map.put("width", width);
										map.put("height", height);
										map.put("imagekey", imgKey);
										map.put("name",
												_190img.split("/")[4]
														.toString());
										ArticlePics.add(map);
										ArticlePicUrls.add(imgKey);
									}
									final String url = _190img;
									final Object userData2 = userData;
									final String ChannelID = channelId;
									final String ArticleID = ArticleId;
									// The Handler is bound to the main looper. sendEmptyMessage(2)
									// makes handleMessage run later on the main thread, and only
									// message 2 starts the download.
									new Handler(context.getMainLooper()) {
										@Override
										public void handleMessage(Message msg) {
											if (msg != null && msg.what == 2) {
												Log.e("homejo",
														"notifyArticleList replyPicture:"
																+ ChannelID
																+ "~"
																+ ArticleID
																+ ";url:" + url);
												// Width and height must be decimal strings here,
												// because Integer.parseInt throws on anything else.
												// The listener's id of 0 marks a thumbnail.
												imageLoader
														.loadImage(
																url,
																Integer.parseInt(width),
																Integer.parseInt(height),
																new AsyncImageLoaderListener(
																		ChannelID,
																		ArticleID,
																		url.split("/")[4]
																				.toString(),
																		url, 0) { // id 为0
																			@Override
																			public void onImageLoader(
																					Bitmap bitmap) {
																				// When the download finishes, every parked request
																				// whose url equals this download's url is answered
																				// with the bitmap and removed. The i-- after remove
																				// keeps the index on the element that shifted into
																				// slot i.
																				if (mustReply_l
																						.size() > 0) {
																					Log.e("homejo",
																							"notifyArticleList replyPicture:"
																									+ ChannelID
																									+ "~"
																									+ ArticleID);
																					for (int i = 0; i < mustReply_l
																							.size(); i++) {
																						if (url.equals(mustReply_l
																								.get(i)
																								.get("url"))) {
																							String width = mustReply_l
																									.get(i)
																									.get("width")
																									.toString();
																							String height = mustReply_l
																									.get(i)
																									.get("height")
																									.toString();
																							// The reply takes the channel and article ids from
																							// this listener and the sizes from the parked entry.
																							api.replyPicture(
																									mustReply_l.get(i).get("userData"),
																									0,
																									ChannelID,
																									ArticleID,
																									img_name,
																									bitmap,
																									width,
																									height);
																							synchronized (mustReply_l
																									.get(i)) {
																								mustReply_l
																										.remove(i);
																								i--;
																							}
																						}
																					}
																				} else {
																					Log.e("jin_x",
																							"mustReply_l is null");
																				}
																			}
																		});
											}
											super.handleMessage(msg);
										}
									}.sendEmptyMessage(2);

								} else {
									// The string "null" url and 0 sizes are the markers that
									// notifyPicture checks before replying with failure.
									final Map<String, Object> map = new HashMap<String, Object>();
									map.put("url", "null");
									map.put("width", 0);
									map.put("height", 0);
									map.put("imagekey", imgKey);
									map.put("name", "null");
									ArticlePics.add(map);
									Log.e("jin_x",
											"notifyArticleList ArticlePics add");
								}
							}

						} else {
							// 失败回复
							api.replyArticleList(userData, 1, channelId, 0, null);
							return;
						}
					}
					// 返回响应结果给到车机端
					api.replyArticleList(userData, 0, channelId, anchorId,
							articlelist);
				}
			}

			/**
			 * 通知车机侧返回文章内容
			 * 
			 * @param userData
			 *            车机侧发送的文章信息请求数据
			 */
			@SuppressWarnings("unchecked")
			@Override
			public void notifyArticle(Object userData) {
				if (userData != null) {
					Hashtable<String, Object> table = (Hashtable<String, Object>) userData;
					final String channelId = (String) table.get("ChannelID");
					final String articleId = (String) table.get("ArticleID");
					// 首先找到对应的文章列表
					String simId = channelId + "#" + articleId;
					// The url exists only if notifyArticleList with anchor 0 stored this channel
					// and article pair, and it has not since been evicted.
					String articleUrl = (String) articleListMap.get(simId);
					if (articleUrl != null && !"".equals(articleUrl)) {
						// parseHtml answers through two callbacks: theHtmlList carries the article
						// body for the reply, and theHtmlList1 carries its image descriptions.
						parseHtml p1 = new parseHtml();
						Log.e("homejo", ">---->" + articleUrl);
						p1.parseTheHtml(articleUrl,
								new parseHtml.HtmlCallback() {
									@Override
									public void theHtmlList(List<SSP_ZARKER_API.Wap> list) {
										// A null body list is reported as status 1, and any list,
										// even an empty one, as status 0.
										api.replyArticle(userData, list == null ? 1 : 0,
												channelId, articleId, list);
									}

									@Override
									public void theHtmlList1(
											List<Map<String, Object>> imglist) {
										Log.e("jin_x",
												"notifyArticle theHtmlList1 callback imglistSize:"
														+ imglist.size());
										// 提取图片
										Log.e("jin_x",
												"notifyArticle theHtmlList1 ChannelID~"
														+ channelId
														+ ",ArticleID~"
														+ articleId);
										// Each image is recorded in ContentPics before its
										// download starts, so notifyContentPicture can find it and
										// park the request while the download is still running.
										if (imglist.size() > 0) {
											// 下载图片
											for (int i = 0; i < imglist.size(); i++) {
												final String url = imglist
														.get(i).get("url")
														.toString();
												final String width = imglist
														.get(i).get("width")
														.toString();
												final String height = imglist
														.get(i).get("height")
														.toString();
												final String id = imglist
														.get(i).get("id")
														.toString();
												final String name = imglist
														.get(i).get("name")
														.toString();
												// These checks follow the toString calls above, so a
												// missing key throws before reaching them. They test
												// the resulting strings only.
												if (url != null && width != null
														&& height != null
														&& id != null
														&& name != null) {
													final Map<String, Object> map = new HashMap<String, Object>();
													hasPicInArticle(url);
													map.put("ChannelID",
															channelId);
													map.put("ArticleID",
															articleId);
													map.put("url", url);
													map.put("width", width);
													map.put("height",
															height);
													map.put("name", name);
													map.put("id", id);
													ContentPics.add(map);
													ContentPicUrls.add(url);

													// This works like the thumbnail path: message 1 on
													// the main looper starts loadImage. The id is parsed
													// to int, and the listener's id carries it as the
													// picture number.
													new Handler(
															context.getMainLooper()) {
														@Override
														public void handleMessage(
																Message msg) {
															if (msg != null
																	&& msg.what == 1) {
																Log.e("jin_x",
																		"notifyArticle load img :"
																				+ url);
																imageLoader
																		.loadImage(
																				url,
																				Integer.parseInt(width),
																				Integer.parseInt(height),
																				new AsyncImageLoaderListener(
																						channelId,
																						articleId,
																						name,
																						url,
																						Integer.parseInt(id)) {
																					@Override
																					public void onImageLoader(
																							Bitmap bitmap) {
																						Log.e("jin_x",
																								"notifyArticle download over :"
																										+ url);
																						if (mustReply_c
																								.size() > 0) {
																							// Every parked content request with the same url is
																							// answered with status 0 and removed. The i-- keeps
																							// the scan aligned after each removal.
																							for (int i = 0; i < mustReply_c
																									.size(); i++) {
																								if (url.equals(mustReply_c
																										.get(i)
																										.get("url"))) {
																									Log.e("jin_x",
																											"notifyArticle replyContentPicture: "
																													+ ChannelID
																													+ "~"
																													+ ArticleID
																													+ "~"
																													+ id);
																									api.replyContentPicture(
																											mustReply_c.get(i).get("userData"),
																											0,
																											ChannelID,
																											ArticleID,
																											id,
																											img_name,
																											bitmap);
																									synchronized (mustReply_c
																											.get(i)) {
																										mustReply_c
																												.remove(i);
																										i--;
																									}
																								}
																							}
																						}
																					}
																				});
															}
															super.handleMessage(msg);
														}
													}.sendEmptyMessage(1);
												}
											}
										}
									}
								});
					} else {
						// An article whose url is unknown gets status 1 with an empty list rather
						// than null.
						api.replyArticle(userData, 1, channelId, articleId,
								(new ArrayList<SSP_ZARKER_API.Wap>()));
					}
				}
			}

			/**
			 * 通知车机侧适配器链接情况
			 * 
			 * @param nStatus
			 *            链接情况
			 */
			@Override
			public void notifyConnectStatus(int nStatus) {
			}

		});

	}

	@Override
	public void onStart(Intent i, int flags) {
		super.onStart(i, flags);
	}

	// 停止图片加载
	@Override
	public void onDestroy() {
		// Downloads are cancelled before the service is torn down, so loader callbacks stop
		// arriving.
		stopLoadImage();
		super.onDestroy();
	}

	// 绑定时启动接口服务
	@Override
	public IBinder onBind(Intent arg0) {
		// Starting the api here ties the bridge to binding. The null return gives clients no
		// binder interface.
		api.startWork();
		return null;
	}

	// 停止读取图片
	public void stopLoadImage() {
		imageLoader.cancelTasks();
	}

	// 车机退出应用操作
	public void onCarExitApp() {
		stopLoadImage();
		// Only the pending requests are dropped, so they get no reply. ArticlePics, ContentPics
		// and both maps keep their contents for later requests.
		mustReply_c.clear();
		mustReply_l.clear();
	}

	/** 判断当前列表是否已经有该链接数据 */
	final boolean hasPicInArticleList(String url) {

		// Entries here are imgKeys, so the parameter is compared as an imgKey. Null or empty
		// entries are skipped.
		for (String str : ArticlePicUrls) {
			if (str != null && str.length() > 0) {
				if (str.equals(url)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 判断当前内容是否已经有该链接数据 */
	final boolean hasPicInArticle(String url) {

		// Works the same as hasPicInArticleList, but over content image urls.
		for (String str : ContentPicUrls) {
			if (str != null && str.length() > 0) {
				if (str.equals(url)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 接口回调 监听图片下载任务的状态
	 */
	abstract class AsyncImageLoaderListener implements
			ImageDownLoader.AsyncImageLoaderListener {
		/**
		 * These fields fix the request identity when the listener is created, so onImageLoader in
		 * the anonymous subclasses can reply with img_name. id is 0 for thumbnails and the picture
		 * number for content images.
		 */
		String img_name;
		String url;
		int id;
		String ChannelID;
		String ArticleID;

		/**
		 * The constructor only stores its arguments. Subclasses supply onImageLoader, which
		 * receives the downloaded bitmap.
		 */
		public AsyncImageLoaderListener(String ChannelID, String ArticleID,
				String img_name, String url, int id) {
			this.ChannelID = ChannelID;
			this.ArticleID = ArticleID;
			this.img_name = img_name;
			this.url = url;
			this.id = id;
		}
	}
}
