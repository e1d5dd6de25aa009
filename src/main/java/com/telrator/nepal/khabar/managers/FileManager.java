/*
 * A news item's detail text is stored, read back and deleted as a file named after the item plus
 * ".txt", inside the app's private directory returned by Context.getDir. Writes use Kryo's
 * Output.writeString and reads use Input.readString, so a file is only meaningful to the matching
 * read here. isSDCardAvailable separately reports whether external storage is mounted for writing.
 */
package com.telrator.nepal.khabar.managers;

import android.content.Context;
import android.os.Environment;

import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public enum FileManager {
	INSTANCE;
	public static final int DELETE_FROM_SDCARD = 1;
	public static final int DELETE_FROM_INTERNAL_STORAGE = 2;
	public static final int DELETE_FROM_BOTH = 3;
	private String filePath = "nepalkhabar";
	private String appendString = ".txt";
	
	public String tobeSavedString = "     <p>BANKE, DEC 23 - CPN-Maoist leader Dev Gurung said that the Baburam Bhattarai-led government is working under the direction of India. He also said that these activities could jeopardise Nepal&#39;s national sovereignty.<p>" +
			"<p>Addressing a press conference at Nepalgunj on Sunday, Guring said, &quot;It is not new that foreign forces have tried for &#39;divide and rule&#39; strategy in Nepal.&quot; Gurung said that it is high time for the democratic parties to work in coordination. <p>" +
			"<p>&quot;The democratic forces have no choice but to opt for a revolt to save the nation sovereignty,&quot; Gurung said.<p>\t&nbsp;<p>" +
			"<b>Posted on: </b>2012-12-23 12:30                        <br/>";
	
	public boolean isSDCardAvailable() {
		String sdCardState = Environment.getExternalStorageState();
		// The result is true only for MEDIA_MOUNTED; the checking and read-only states are
		// distinct strings, so the equality test already excludes them.
		return (!Environment.MEDIA_CHECKING.equals(sdCardState) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdCardState) && Environment.MEDIA_MOUNTED.equals(sdCardState));
	}
	public boolean storeNewsDetail(String detail,String fileName, Context context) {
        boolean saved = false;
			// getDir returns the named private directory and creates it if it is absent.
			File directory = context.getDir(filePath, Context.MODE_PRIVATE);
			if (!directory.exists())
				directory.mkdir();
			
			File internalFile = new File(directory,fileName+appendString);
			try {
				 Output output = new Output(new FileOutputStream(internalFile));
				 output.writeString(detail);
				 // Closing flushes Kryo's buffered bytes to the file; without it the string might
				 // not reach disk.
				 output.close();
				 saved = true;
			} 
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
	    // The result stays false only when opening the stream throws FileNotFoundException; other
	    // exceptions are not caught here.
	    return saved;
	}
	
	public String fetchNewsDetail(String fileName, Context context) {
		File directory = context.getDir(filePath, Context.MODE_PRIVATE);
		if (directory.exists()) {
			File internalFile = new File(directory,fileName+appendString);
			if (internalFile.exists()) {
				try {
					Input input = new Input(new FileInputStream(internalFile));
					String detail = input.readString();
					input.close();
					return detail;
				}
				catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		 
		// Null covers three cases that callers cannot tell apart: no directory, no file for that
		// name, or a failure opening the file.
		return null;
	}
	
	/**
	 * Only the internal file is touched; a missing directory or file makes this a silent no-op.
	 */
	public void deleteFile(String fileName, Context context) {
		File directory = context.getDir(filePath, Context.MODE_PRIVATE);
		if (directory.exists()) {
			File internalFile = new File(directory,fileName+appendString);
			if (internalFile.exists())
				internalFile.delete();
		}
	}
	
}
