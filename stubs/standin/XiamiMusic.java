package standin;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Xiami music service (the online service can't be had), in the phone's process.
 * A small catalogue: artists, albums with their songs, ranks, collections, recommended songs and
 * radio classes with their radios. It answers pages by offset and count, a small picture of one
 * colour per picture id (a song has its album's picture), and each song's audio: a one-second
 * tone of its own pitch, written as a WAV file into the temporary directory.
 */
public final class XiamiMusic {

	/** An artist, album, song, rank, collection, radio class or radio; items are its songs or radios. */
	public static final class Item {
		public final int id;
		public final String name;
		public final String artist;
		public final String album;
		public final int picture;
		final String kind;
		final List<Item> items = new ArrayList<Item>();

		Item(String kind, int id, String name, String artist, String album, int picture) {
			this.kind = kind;
			this.id = id;
			this.name = name;
			this.artist = artist;
			this.album = album;
			this.picture = picture;
		}
	}

	/** One page of a list and the list's size. */
	public static final class Page {
		public final int total;
		public final List<Item> items;

		Page(int total, List<Item> items) {
			this.total = total;
			this.items = items;
		}
	}

	private static final Map<Integer, Item> ALL = new HashMap<Integer, Item>();

	private static final Map<String, List<Item>> LISTS = new LinkedHashMap<String, List<Item>>();

	static {
		add("artist", 11, "林川", null, null);
		add("artist", 12, "苏晴", null, null);
		add("artist", 13, "北岸乐队", null, null);
		add("album", 21, "旅途", "林川", null);
		add("album", 22, "城市", "苏晴", null);
		add("album", 23, "四季", "北岸乐队", null);
		song(101, "春风", 21);
		song(102, "夜航", 21);
		song(103, "海边", 22);
		song(104, "远山", 22);
		song(105, "小巷", 23);
		song(106, "晨光", 23);
		add("rank", 31, "新歌榜", null, null, 106, 105, 104, 103);
		add("rank", 32, "热歌榜", null, null, 101, 103, 105);
		add("collect", 41, "开车听", null, null, 101, 102, 106);
		add("collect", 42, "安静午后", null, null, 103, 104);
		add("radio", 61, "轻松", null, null);
		add("radio", 62, "怀旧", null, null);
		add("radio", 63, "运动", null, null);
		add("radioclass", 51, "心情", null, null, 61, 62);
		add("radioclass", 52, "场景", null, null, 63);
		for (int id : new int[] { 102, 104, 106 }) {
			list("recommend").add(ALL.get(id));
		}
	}

	private XiamiMusic() {
	}

	private static List<Item> list(String kind) {
		if (!LISTS.containsKey(kind)) {
			LISTS.put(kind, new ArrayList<Item>());
		}
		return LISTS.get(kind);
	}

	private static void add(String kind, int id, String name, String artist, String album, int... items) {
		Item item = new Item(kind, id, name, artist, album, id);
		for (int i : items) {
			item.items.add(ALL.get(i));
		}
		ALL.put(id, item);
		list(kind).add(item);
	}

	private static void song(int id, String name, int albumId) {
		Item album = ALL.get(albumId);
		Item song = new Item("song", id, name, album.artist, album.name, albumId);
		ALL.put(id, song);
		album.items.add(song);
		for (Item artist : list("artist")) {
			if (artist.name.equals(album.artist)) {
				artist.items.add(song);
			}
		}
	}

	/**
	 * A page of a list: with id 0 the list of kind ("rank", "album", "artist", "collect",
	 * "radioclass", "recommend"), else the songs or radios of that kind's item id; null when
	 * there is no such item.
	 */
	public static Page page(String kind, int id, int offset, int count) {
		Item item = ALL.get(id);
		List<Item> list = id == 0 ? list(kind) : item != null && kind.equals(item.kind) ? item.items : null;
		if (list == null) {
			return null;
		}
		int from = Math.max(0, Math.min(offset, list.size()));
		int to = (int) Math.max(from, Math.min((long) from + count, list.size()));
		return new Page(list.size(), Collections.unmodifiableList(new ArrayList<Item>(list.subList(from, to))));
	}

	/** The song of that id; null when there is none. */
	public static Item song(int id) {
		Item item = ALL.get(id);
		return item != null && item.kind.equals("song") ? item : null;
	}

	/** The picture of that id, 8×8 pixels of one colour; null when there is none. */
	public static Bitmap picture(int id) {
		if (!ALL.containsKey(id) || song(id) != null) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(id * 53 % 256, id * 97 % 256, id * 151 % 256));
		return bitmap;
	}

	/** The path of the song's audio, a WAV file (8 kHz, 8 bit, mono); null when there is no such song. */
	public static synchronized String audio(int id) throws IOException {
		if (song(id) == null) {
			return null;
		}
		File file = new File(System.getProperty("java.io.tmpdir"), "xiami-" + id + ".wav");
		if (!file.exists()) {
			int rate = 8000;
			ByteBuffer wav = ByteBuffer.allocate(44 + rate).order(ByteOrder.LITTLE_ENDIAN);
			wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate);
			wav.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
			wav.putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
			wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate);
			for (int i = 0; i < rate; i++) {
				wav.put((byte) (128 + 40 * Math.sin(2 * Math.PI * (2 * id + 200) * i / rate)));
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(wav.array());
			} finally {
				out.close();
			}
		}
		return file.getAbsolutePath();
	}
}
