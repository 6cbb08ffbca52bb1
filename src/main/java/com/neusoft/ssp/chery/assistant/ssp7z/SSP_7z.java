/*
 * Unpacks 7z archives through a lazily created singleton, using Apache Commons Compress.
 * _7z_ExtractFile walks the entries, creates directories and writes file contents under the
 * destination, and returns 0 on success or 1 on any failure.
 */
package com.neusoft.ssp.chery.assistant.ssp7z;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

public class SSP_7z {
	
	private static SSP_7z s_oObj = null;
	private SSP_7z(){}
	
	public synchronized static SSP_7z getInstance(){
		
		// getInstance is synchronized, so concurrent first calls still create a single instance.
		if(s_oObj == null){
			s_oObj = new SSP_7z();
		}
			
		return s_oObj;
	}
	
	
	/**
	 * Unpacks the archive into the destination directory (with commons-compress); 0 on success.
	 */
	public int _7z_ExtractFile (String archive, String destination) {
		try (SevenZFile sevenZFile = SevenZFile.builder().setFile(archive).get()) {
			byte[] buf = new byte[8192];
			String destRoot = new File(destination).getCanonicalPath();
			SevenZArchiveEntry entry;
			while ((entry = sevenZFile.getNextEntry()) != null) {
				File file = new File(destination, entry.getName());
				String filePath = file.getCanonicalPath();
				// An entry whose canonical path falls outside the destination, such as "../x",
				// stops extraction with 1; files already written remain.
				if (!filePath.equals(destRoot) && !filePath.startsWith(destRoot + File.separator)) {
					return 1;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					int len;
					// read returns bytes of the current entry only, ending at -1 when that entry
					// is exhausted.
					while ((len = sevenZFile.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				}
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including open or write errors, maps to 1.
			return 1;
		}
	}
	
}
