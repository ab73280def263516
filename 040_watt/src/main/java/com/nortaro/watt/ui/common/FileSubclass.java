/*
 * A File whose reported length is always 1, whatever is on disk.
 */
package com.nortaro.watt.ui.common;

import java.io.File;

class FileSubclass extends File
{
	FileSubclass(String name){
		super(name);
	}
	public long length(){
		return 1;
	}
}
