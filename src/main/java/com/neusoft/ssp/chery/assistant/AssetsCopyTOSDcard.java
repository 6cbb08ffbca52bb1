/*
 * Copies an asset file, or a whole asset folder tree, to a device path, and creates matching
 * folders under the external storage root. AssetToSD lists each path to tell a folder from a file,
 * then either recurses into its entries or streams the bytes across. getDirectory builds the
 * folder chain one level at a time. Read and write errors are printed and not passed back to the
 * caller.
 */
package com.neusoft.ssp.chery.assistant;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsCopyTOSDcard {

	Context context;
	public AssetsCopyTOSDcard(Context context){
		this.context = context;
	}
	 
	/** 
	 * 将指定的assets下的文件拷贝到本地的相应的目录下， 
	 * @param oldPath assets中的文件路径 
	 * @param newPath 目标文件路径 
	 */  
	public void AssetToSD(String oldPath,String newPath){  
	    AssetManager assetManager = context.getAssets();  
	    InputStream is = null;  
	    FileOutputStream fos = null;  
	    try {  
	        String[] fileType = assetManager.list(oldPath);  //取得文件夹下的所有的文件名（文件名不带有路径信息）
	        File file = null;  
	        int byteRead = 0;
	        
	        // A non-empty listing marks a folder; a plain file, an empty folder or a missing path
	        // all list as empty and so take the copy branch.
	        if(fileType.length>0){  
	        	//说明是assets下的文件夹  
	            getDirectory(oldPath);
	            for(String type : fileType)  //遍历所有的文件名，对其进行迭代操作
	                AssetToSD(oldPath+"/"+type,newPath+"/"+type);  
	            is = null;  
	            fos = null;  
	        } else{  
	        	//说明是assets下的文件,直接 copy 到SD卡  
	            file = new File(newPath);  
	            // A top-level asset name has no "/", so its folder part is empty.
	            int slash = oldPath.lastIndexOf("/");
	            String name = slash >= 0 ? oldPath.substring(0, slash) : "";  
	            // For oldPath "a/b/c.txt" the folder part is "a/b", so root/a and then root/a/b
	            // are made; an empty name makes nothing.
	            this.getDirectory(name);
	            if(file.exists() == false){  
	                file.createNewFile();
	            }  
	            is = assetManager.open(oldPath);  
	            fos = new FileOutputStream(file);  
	            byte[] buffer = new byte[1024]; 
	            while( ( byteRead = is.read(buffer) ) != -1 ){  
	                fos.write(buffer, 0, byteRead);  
	            }  
	            fos.flush();  
	        }  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    }finally{  
	        try {  
	            if (fos != null) {
	                fos.close();  
	            }
	            if (is != null) {
	                is.close();  
	            }
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	    }  
	
	}  
	
	/** 
	 * 根据文件路径创建文件夹结构
	 * @param path 文件路径 
	 */  
	public void getDirectory(String path){
		 String dir[] = path.split("/");
		 String pp = Environment.getExternalStorageDirectory().toString();
		 // Each level is made with mkdir in order, because mkdir does not create missing parent
		 // folders.
		 for (int i = 0; i < dir.length; i++) {
			 pp += "/"+dir[i];
			 File tf= new File(pp);
			 if(!tf.exists()){
				 tf.mkdir();
			 }
		}
	}
}
