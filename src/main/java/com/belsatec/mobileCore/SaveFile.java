/*
 * Gives the same C-style file calls as File, but on the app's private storage, so game data can be
 * written and read back. fopen opens one direction only: a FileInputStream when isRead is true,
 * otherwise a FileOutputStream. fread, fgets, fseek and feof need a read-mode open, and fwrite
 * needs a write-mode open. _offset counts the bytes read so ftell can report it, and fclose closes
 * whichever stream exists.
 */
package com.belsatec.mobileCore;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveFile {
	/** 打开文件 */
	private FileInputStream _is = null;
	private FileOutputStream _os = null;
	/** 文件指针 */
	private long _offset;
	
	private Context mContext;
	
	public SaveFile(Context context) {
		mContext = context;
	}
	/**
	 * 打开文件并保存到缓存中,如果不存在则返回错误信息
	 * 
	 * @param am
	 *            资源管理器
	 * @param filename
	 *            文件名
	 * @return 返回是否成功打开文件
	 */
	public int fopen(AssetManager am, String filename,boolean isRead) {
		try {
			if(isRead){
				_is = mContext.openFileInput(filename);
			}else{
				// MODE_PRIVATE without append replaces any existing content, so each write-mode
				// open starts from an empty file.
				_os = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
			}
			_offset = 0;
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("mobileCore", "file not exist");
			return 0;
		}
		return 1;
	}
	/**
	 * 从文件中读取数据
	 * 
	 * @param len
	 *            需要读取的长度
	 * @return 读取的字符数
	 */
	public int fread(byte[] buff, int len) {
		int size = 0;
		if (buff != null) {
			try {
				size = _is.read(buff, 0, len);
				if (size > 0)
					_offset = _offset + size;
			} catch (IOException e) {
				e.printStackTrace();
				size = 0;
			}
		}
		return size;
	}
	
	public int fwrite(byte[] buff,int len){
		Log.i("mobileCore", "write in java");
		try {
			// Returns len on success and 0 on IOException. Writes do not change _offset.
			_os.write(buff, 0, len);
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("mobileCore", "error:"+e.toString());
			len =  0;
		}
		return len;
	}

	/**
	 * 读取文件中的一行数据
	 * 
	 * @param length
	 *            需要读取的长度
	 * @return 读取的字符
	 */
	public int fgets(byte[] buff, int length) {

		if (buff == null)
			return 0;
		try {

			// Handles newlines as File.fgets does: it reads the block, turns the first newline
			// into 0, and fseek moves to the byte after it.
			int size = _is.read(buff, 0, length);

			if (size > 0) {
				for (int i = 0; i < size; i++) {
					if (buff[i] == '\n') {
						buff[i] = 0;
						// 回到行尾之后的位置
						_offset = _offset + i + 1;
						fseek(_offset, 0);
						return 1;
					}
				}
				_offset = _offset + size;
			} else
				return 0;

		} catch (IOException e) {
			e.printStackTrace();
			Log.i("mobileCore", e.toString());
			return 0;
		}
		return 1;
	}

	/**
	 * 移动文件指针,根据where的值,移动len的距离 相当于c/c++里面的fseek
	 * 
	 * @param len
	 *            移动多少
	 * @param where
	 *            从哪个位置开始移动
	 * @return 成功返回0,失败返回-1
	 */
	public int fseek(long len, int where) {
		try {
			if (where == 0) {
				// Moving the channel to 0 also moves the stream, since a FileInputStream shares
				// its position with its channel. skip then advances, and its count becomes
				// _offset.
				_is.getChannel().position(0);
				_offset = _is.skip(len);
			} else if (where == 1) {
				_offset = _offset + _is.skip(len);
			} else if (where == 2) {

				// The target is len bytes before the end, clamped at 0. With 50 bytes in all and
				// len 80, the target is 0.
				long total = _is.available() + _offset;
				long size = total - len;
				if (size < 0)
					size = 0;
				_is.getChannel().position(0);
				_offset = _is.skip(size);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	/**
	 * 获得文件指针的位置 相当于c/c++里面的ftell
	 * 
	 * @return
	 */
	public long ftell() {
		return _offset;
	}

	/**
	 * 检查是否到达文件的尾端 相当于c/c++里面的feof
	 * 
	 * @return
	 */
	public boolean feof() {
		boolean eof = true;
		try {
			eof = (_is.available() <= 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return eof;
	}

	/** 关闭文件 */
	public void fclose() {
		Log.i("mobileCore","in java::::close");
		try {
			if(_is != null)
				_is.close();
		} catch (IOException e) {
			Log.i("mobileCore", e.toString());
			e.printStackTrace();
		}
		
		// Kept in its own try so that a failure closing the input does not skip closing the
		// output.
		try {
			if(_os != null)
				_os.close();
		} catch (IOException e) {
			Log.i("mobileCore", e.toString());
			e.printStackTrace();
		}
	}
}
