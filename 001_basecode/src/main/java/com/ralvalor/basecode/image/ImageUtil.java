/*
 * Saves Base64 image content as a file under a directory and reads a file back into a byte array.
 * Both methods report failures by logging and returning null.
 */
package com.ralvalor.basecode.image;

import com.ralvalor.basecode.util.HelpFunction;
import com.ralvalor.basecode.util.IDCreator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

import java.util.Base64;

public class ImageUtil {
	private final static Logger log4j = Logger.getLogger(ImageUtil.class);
	/**
	 * The MIME decoder skips line breaks and other characters outside the Base64 alphabet. One
	 * shared instance serves all calls, which works because JDK decoders are thread-safe.
	 */
	private static Base64.Decoder decoder = Base64.getMimeDecoder();
	
	/**保存
	 * @param base64Content --BASE64编码的图片内容
	 * @param saveDir --保存路径
	 * @return --如果成功，返回图片的绝对路径（含名称）；如果失败，返回null
	 */
	public static String saveBlobToLocation(String base64Content,String saveDir,String imageName,String extendName){
		if(HelpFunction.isEmpty(base64Content)){
			log4j.error("...照片内容为空!");
			return null;
		}
		log4j.debug("...saveDir="+saveDir);
		if(HelpFunction.isEmpty(saveDir)){
			log4j.error("...路径无效!");
			return null;
		}
		
		File file = new File(saveDir);
		if(!file.exists()){
			log4j.info("...保存目录不存在，正在创建...");
			try{
				// mkdirs also creates any missing parent directories.
				file.mkdirs();
				log4j.info("...目录已创建");
			}catch(Exception e){
				log4j.error("...目录创建失败，无法保存图片!",e);
				return null;
			}
		}
		
		String name = null;
		
		if(!HelpFunction.isEmpty(imageName)){
			name = imageName;
		}else{
			// Without a given name, a new ID from IDCreator is used. The extension, when present,
			// is appended after a dot, so photo and jpg give photo.jpg.
			name = IDCreator.getInstance().getID();
		}
		if(!HelpFunction.isEmpty(extendName)){
			name += "."+extendName;
		}
		
		log4j.debug("...imageName="+name);
		file = new File(saveDir+File.separator+name);
		
		log4j.debug("...预创建图片路径："+file.getAbsolutePath());
		try{
			// createNewFile does nothing when the file already exists; in that case the write
			// below overwrites it.
			file.createNewFile();
		}catch(Exception e){
			log4j.error("...创建照片文件失败!",e);
			return null;
		}
		
		BufferedOutputStream out = null;
		try{
			out = new BufferedOutputStream(new FileOutputStream(file));
			out.write(decoder.decode(base64Content));
			out.flush();
			out.close();
			// Setting the stream to null marks it closed, so the finally block does not close it
			// again. On failure the stream is closed there instead.
			out = null;
		}catch(Exception e){
			log4j.error("...写照片内容失败！",e);
			return null;
		}finally{
			try{
				if(out!=null){
					out.close();
					out = null;
				}
			}catch(Exception e){};
		}
		
		log4j.debug("...照片已创建");
		return file.getAbsolutePath();
	}
	
	
	/***读取图片
	 * @param imageFilePath
	 * @return
	 */
	public static byte[] readImage(String imageFilePath){
		File file = new File(imageFilePath);
		if(!file.exists()){
			log4j.error("图片文件【"+imageFilePath+"】不存在");
			return null;
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedInputStream bis = null;
		try{
			bis = new BufferedInputStream(new FileInputStream(file));
			byte[] data = new byte[2048];
			int dataLength = 0;
			// Reads in 2048-byte chunks until read returns -1 at end of file, copying only the
			// bytes actually read each time.
			while((dataLength = bis.read(data)) != -1){
				baos.write(data,0,dataLength);
			}
			baos.flush();
			// Returns the whole file content. A missing file already returned null above, without
			// being opened.
			return baos.toByteArray();
		}catch(FileNotFoundException e){
			log4j.error("文件已不存在");
			return null;
		}catch(IOException e){
			log4j.error("读取文件时异常："+e.getMessage());
			return null;
		}finally{
			try{
				if(bis!=null){
					bis.close();
				}
			}catch(Exception e){}
		}
	}
}
