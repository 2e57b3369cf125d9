package com.solronor.core;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * 替身（stand-in）：报表引擎自带的 HTML 转 PNG 导出是渲染器，这里不重建。
 * 它只检查 HTML 文件存在，然后写出一张 width × height 的空白 PNG，好让插件的导出流程能够运行。
 */
public class ReportEngineLibrary {
	public static final ReportEngineLibrary instance = new ReportEngineLibrary();
	
	/**
	 * @return 0 成功；HTML 不存在或写 PNG 失败时非 0
	 */
	public int Er_ExportPluginImage(String htmlPath, int x, int y, int width, int height, String pngPath){
		if(!new File(htmlPath).exists()){
			return 1;
		}
		try{
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			return ImageIO.write(image, "png", new File(pngPath)) ? 0 : 2;
		}catch(Exception e){
			return 2;
		}
	}
}
