package com.neusoft.ssp.zarkerssp;

import android.util.Log;

import com.neusoft.ssp.api.SSP_ZARKER_API;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

/**
 * Turns a news page into an ordered list of typed Wap entries plus a list of image maps, and hands
 * both to an HtmlCallback.
 */
public class parseHtml{
	/**
	 * parseTheHtml collects each page's images in a list local to that call and leaves this field
	 * unused.
	 */
	List<Map<String, Object>> imglist = new ArrayList<Map<String, Object>>();
	
	/**
	 * Runs on a new thread, and both callback methods run on that thread, theHtmlList first. If
	 * anything throws before the lists are handed on, the error is printed and theHtmlList gets null.
	 */
	public void parseTheHtml(final String url, final HtmlCallback callback) {
		new Thread(new myThread(url){
			public void run(){
		 boolean delivered = false;
		 try { 
			 List<SSP_ZARKER_API.Wap> newsWapList = new ArrayList<SSP_ZARKER_API.Wap>();
			 List<Map<String, Object>> imglist = new ArrayList<Map<String, Object>>();
			 String title = "";
		     // This is a blocking network fetch, which is why it runs on its own thread. An
		     // IOException ends the run with theHtmlList(null).
		     Document doc = Jsoup.connect(pama).get();
		  
		     //show the url in the html
		     getUrl(doc);
		     
		     //show the title and title_author,time in the html
		     title = "";
		     // The template 03 id is tried before the 04 one. If neither is found the title stays
		     // empty, but the "h" entry is still added, so the list always starts with h, a, t.
		     Element tt_03 = doc.getElementById("news_template_03_titleContent");
		     Element tt_04 = null;
		     if (tt_03 != null) {
		    	 title = tt_03.text();
		    	 print("title03 :"+title);
		     } else {
		    	 tt_04 = doc.getElementById("news_template_04_titleContent");
			     if (tt_04 != null) {
			    	 title = tt_04.text();
			    	 print("title04 :"+title);
			     }
		     }
		     
		     SSP_ZARKER_API.Wap wtitle = SSP_ZARKER_API.getInstance().new Wap();
		     wtitle.WapType = "h";
		     wtitle.Wapcontent = title;
		     newsWapList.add(wtitle);
		     
		     String title_author = "";
		     String time = "";
		     // A page with neither AuthorAndTime id, or with no span inside it, throws here and ends
		     // with theHtmlList(null).
		     tt_03 = doc.getElementById("news_template_03_AuthorAndTime");
		     if (tt_03 != null) {
		    	 // ownText leaves out the child span, so the author text does not repeat the time.
		    	 title_author = tt_03.ownText();
		    	 time = tt_03.getElementsByTag("span").get(0).text();
		    	 print("title_author03 :"+title_author);
		    	 print("time03 :"+time);
		     } else {
		    	 title_author = doc.getElementById("news_template_04_AuthorAndTime").ownText();
		    	 time = doc.getElementById("news_template_04_AuthorAndTime").getElementsByTag("span").get(0).text();
		    	 print("title_author04 :"+title_author);
		    	 print("time04 :"+time);
		     }
		     
		     SSP_ZARKER_API.Wap wauthorName = SSP_ZARKER_API.getInstance().new Wap();
		     wauthorName.WapType = "a";
		     wauthorName.Wapcontent = title_author;
		     newsWapList.add(wauthorName);
		     
		     SSP_ZARKER_API.Wap wtime = SSP_ZARKER_API.getInstance().new Wap();
		     wtime.WapType = "t";
		     wtime.Wapcontent = time;
		     newsWapList.add(wtime);
		     
		     //show the content text page in the html
		     Element content = doc.getElementById("content");
		     // A page without a "content" element throws here and ends the run with theHtmlList(null).
		     print("content text:"+content.html());
		     Elements elementList = content.children();
		     int index = 0;
		     // Each direct child adds, in order: a "p" entry for its text, one "i" entry per
		     // usable image inside it, then a "p" for loose text right after it.
		     for(int i = 0;i < elementList.size();i++) {
		    	Element subElement = elementList.get(i);
		    	print("subelement text is > "+subElement.text());
		    	if( subElement.text() != null &&  subElement.text().length() > 0) {
		    	   
		    	   print("subelement text is "+subElement.text());
		    	   SSP_ZARKER_API.Wap wurl = SSP_ZARKER_API.getInstance().new Wap();
				   wurl.WapType = "p";
				   wurl.Wapcontent = subElement.text();
				   newsWapList.add(wurl);
		    	}
		    	
		        // The result includes the child itself when the child is an img.
		        Elements imageElements = subElement.getElementsByTag("img");
		        print(">~~~~<"+imageElements.size());
		        for(int j = 0;j < imageElements.size(); j++){
		        	
		        	Element element = imageElements.get(j);
		        	print(">~~~~<"+element.text());
		        	
		        	//imageUrl from the data-original
		        	String imageUrl = element.attr("data-original");
		        	String height = element.attr("height");
		        	String width = element.attr("width");
		        	// When either plain attribute is empty, both width and height are replaced
		        	// together.
		        	if(width.equals("") || height.equals("")){
		        		width = element.attr("data-width");
		        		height = element.attr("data-height");
		        	}
		        	// This branch stores width and height as strings. The src fallback stores the
		        	// Integers 480 and 360, so readers of imglist must accept both types.
		        	if( imageUrl != null &&  imageUrl.length() > 0 && !width.equals("") && !height.equals("")) {
		        	   print(index+" ~"+"iamge URL is "+imageUrl);
		        	   print("height~"+height+","+"width~"+width);
		        	   
		        	   SSP_ZARKER_API.Wap w = SSP_ZARKER_API.getInstance().new Wap();
				       w.WapType = "i";
				       // The "i" entry carries the same number as the map's "id", which links the
				       // two lists.
				       w.Wapcontent = index+"";
				       newsWapList.add(w);
				       
		        	   Map<String, Object> item1 = new HashMap<String, Object>();
		        	   item1.put("url", imageUrl);
		        	   item1.put("width", width);
		        	   item1.put("height", height);
		        	   item1.put("id", index);
		        	   // The name is the last path segment: "a/b/c.jpg" gives "c.jpg". A URL with
		        	   // no slash gets no "name" key.
		        	   String[] as = imageUrl.split("/");
		        	   if(as != null && as.length > 1){
		        	      String name = as[as.length-1];
		        	      item1.put("name", name.toString());
		        	   }
		        	   imglist.add(item1);
		        	} else {
		        	   //fall back to the src attribute with a default size
		        	   String srcUrl = element.attr("src");
			           if( srcUrl != null &&  srcUrl.length() > 0) {
			        	   print(index+" ~ URL is "+srcUrl);
			        	   
			        	   SSP_ZARKER_API.Wap w = SSP_ZARKER_API.getInstance().new Wap();
					       w.WapType = "i";
					       w.Wapcontent = index+"";
					       newsWapList.add(w);
					       
			        	   
			        	   Map<String, Object> item1 = new HashMap<String, Object>();
			        	   item1.put("url", srcUrl);
			        	   item1.put("width", 480);
			        	   item1.put("height", 360);
			        	   item1.put("id", index);
			        	   String[] as = srcUrl.split("/");
			        	   if(as != null && as.length > 1){
			        	      String name = as[as.length-1];
			        	      item1.put("name", name.toString());
			        	   }
			        	   imglist.add(item1);
			            } else {
			        	   print("image_URL is null");
			        	   // continue skips index++, so ids stay consecutive over the images that
			        	   // were actually added.
			        	   continue;
			            }
		        	}
		        index++;
		        }
		        // children() returns elements only, so text between elements is picked up here
		        // from the next sibling node.
		        Node node = subElement.nextSibling();
		        
		    	if (node != null) {
		    	   if (node instanceof TextNode && !((TextNode) node).isBlank()) {
		    	      print("subelement sibling node is "+node.toString());
				      SSP_ZARKER_API.Wap wurl = SSP_ZARKER_API.getInstance().new Wap();
					  wurl.WapType = "p";
					  wurl.Wapcontent = ((TextNode) node).text();
					  newsWapList.add(wurl);
		    	   }
		    	}
		     }

		     // imglist is the list local to this run, so it holds only this page's images.
		     delivered = true;
		     callback.theHtmlList(newsWapList);
			 callback.theHtmlList1(imglist);
		     
		 } catch (IOException e) {
		     e.printStackTrace();
		     callback.theHtmlList(null);
		 } catch (Exception e) {
		     e.printStackTrace();
		     if (!delivered) callback.theHtmlList(null);
		 }
			}
		}).start();
	}

	/**
	 * Runnable that carries the URL in pama. run is supplied by the anonymous subclass.
	 */
	abstract class myThread implements Runnable {
        String pama;

        public myThread(String pama) {
            this.pama = pama;
        }
	}
	/**
	 * Only logs: every src, link href and anchor href, with "abs:" resolving each against the
	 * page's base URI. It returns nothing and changes no state.
	 */
	public void getUrl(Document doc){
		Elements media = doc.select("[src]");
      Elements imports = doc.select("link[href]");
      Elements links = doc.select("a[href]");

      print("-------------------\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd--------------------");
      print("\nMedia: (%d)", media.size());
      for (Element src : media) {
          if (src.tagName().equals("img"))
              print(" * %s: <%s> %sx%s (%s)",
                      src.tagName(), src.attr("abs:src"), src.attr("width"), src.attr("height"),
                      trim(src.attr("alt"), 20));
          else
              print(" * %s: <%s>", src.tagName(), src.attr("abs:src"));
      }

      print("\nImports: (%d)", imports.size());
      for (Element link : imports) {
          print(" * %s <%s> (%s)", link.tagName(),link.attr("abs:href"), link.attr("rel"));
      }

      print("\nLinks: (%d)", links.size());
      for (Element link : links) {
          print(" * a: <%s>  (%s)", link.attr("abs:href"), trim(link.text(), 35));
      }
	}

	/**
	 * msg is a String.format pattern, and every %d or %s needs a matching argument.
	 */
	private void print(String msg, Object... args) {
		Log.e("NEWS TAG", String.format(msg, args));
	}

	/**
	 * Skips formatting, so page text containing '%' is logged unchanged.
	 */
	private void print(String msg) {
		Log.e("NEWS TAG", msg);
	}

	/**
	 * Shortens to exactly width characters: width 20 on a 25-character string keeps 19 and adds
	 * ".". Shorter strings come back unchanged.
	 */
	private String trim(String s, int width) {
        if (s.length() > width)
            return s.substring(0, width-1) + ".";
        else
            return s;
    }
    
	public interface HtmlCallback {
		/** The page's entries in order, or null when the page could not be fetched or read. */
		void theHtmlList(List<SSP_ZARKER_API.Wap> newsWapList);
		void theHtmlList1(List<Map<String, Object>> imglist);
	}
	
}
