/*
 * Builds ECharts configuration for a chart with two groups of line series, each group on its own x
 * and y axis, and turns it into front-end artifacts. A default option string feeds the preview
 * path: an HTML page is written, handed to the shared engine with a PNG target path, and the PNG
 * comes back encoded. The three generate methods take an option JSON that carries comma-separated
 * category, series and value strings. They rebuild the legend, x-axis data and series from those
 * strings, then write a plugin script bundle, write the bare option, or render and return a PNG.
 * Private helpers quote values for embedding in generated JavaScript.
 */
package com.solronor.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solronor.core.ReportEngineLibrary;
import com.solronor.util.FileToBase64;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class DLine{
	/**
	 * One engine instance is shared by every method. Only getPluginDefaultImage and
	 * generatePluginPng call it, each passing an HTML path, an origin, a size and a PNG target
	 * path, and both treat a return of 0 as success.
	 */
	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;
	
	/**
	 * 获取插件预览图片
	 * @param width
	 * @param height
	 * @param path
	 * @param flag
	 * @param platformOption
	 * @return Map
	 * 		{
	 * 			state:"success/failed",
	 * 			imageCode:""
	 * 			option:"{}"
	 * 		}
	 */
	public static Map<String , String> getPluginDefaultImage(int width , int height , String path , String flag , String platformOption){
		// state is always set. imageCode and option are added only on success, so callers must
		// check state before reading either.
		Map<String , String> results = new HashMap<String , String>();
		try{
			//获取默认Option
			String option = generateDefaultOption();
			//类名
			String clazzName = getClassName();
			//前端地址
			JSONObject json = JSONObject.parseObject(platformOption);
			// websiteName and jsResourcePath are joined with no separator. For example, '/app' and
			// '/js' give script sources under '/app/js', so any slash between them must come from
			// the values themselves.
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			String jsResourceHttp = websiteName+jsResourcePath;
			String fileName = clazzName + ".html";
			String htmlPath = path + File.separator + fileName;
			String pngPath = path + File.separator + clazzName + ".png";
			File pngFile = new File(pngPath);
			// A PNG already at path/DLine.png is returned as is, without rendering. The PNG
			// rendered below is never deleted, so the first successful call fills this cache and
			// later calls take this branch with the same default option.
			if(pngFile.exists()){
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				results.put("option", option);
			}else{
				File htmlFile = new File(htmlPath);
				htmlFile.createNewFile();
				StringBuffer sb = new StringBuffer();
				sb.append("<!DOCTYPE html>");
				sb.append("<html lang='zh-cmn-Hans'>");
				sb.append("<head>");
				sb.append(" <meta charset='UTF-8'>");
				sb.append("        <meta http-equiv='pragma' content='no-cache'>");
				sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
				sb.append("        <meta http-equiv='expires' content='0'>");
				sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
				sb.append("        <meta name='format-detection' content='telephone=no'>");
				sb.append("        <meta name='format-detection' content='email=no'>");
				sb.append("        <meta name='format-detection' content='adress=no'>");
				sb.append("<script src='"+jsResourceHttp+"/jquery-1.11.3.min.js'></script>");
				sb.append("<script src='"+jsResourceHttp+"/echarts-5.4.2.min.js'></script>");
				sb.append("</head>");
				sb.append("<body style='margin:0px;padding:0px;'>");
				// The div is sized in pixels from width and height, so the page lays out at the
				// same width-by-height region passed to the engine below.
				sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
				sb.append("</body>");
				sb.append("<script type='text/javascript'>");
				// 基于准备好的dom，初始化echarts实例
				sb.append("var myChart = echarts.init(document.getElementById('main'));");
				// 指定图表的配置项和数据
				sb.append("var option = ");
				// The default option is in JavaScript object syntax (unquoted keys, single-quoted
				// strings), so it is spliced into the script as a literal rather than parsed.
				sb.append(option + ";");
				// 使用刚指定的配置项和数据显示图表。
				sb.append("myChart.setOption(option);");
				sb.append("</script>");
				sb.append("</html>");
				// 写文件到本地
				try (Writer writer = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(htmlFile), "UTF-8"))) {
					writer.write(sb.toString());
					writer.flush();
				}
				// Backslashes become forward slashes and doubled slashes are then collapsed before
				// the engine call. For example, 'C:\tmp\\DLine.html' becomes 'C:/tmp//DLine.html'
				// and then 'C:/tmp/DLine.html'.
				htmlPath = htmlPath.replaceAll("\\\\", "/");
				pngPath = pngPath.replaceAll("\\\\", "/");
				htmlPath = htmlPath.replaceAll("//", "/");
				pngPath = pngPath.replaceAll("//", "/");
				// The render uses origin 0,0 and the requested size. A non-zero result marks the
				// call failed, and no image is read.
				int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
				if(result==0){
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state", "success");
					results.put("imageCode", base64Code);
					results.put("option", option);
				}else{
					results.put("state", "failed");
				}
				// The HTML page is temporary and is removed whether or not rendering succeeded.
				// The PNG stays as the cache checked at the top of this method.
				if (htmlFile.exists()) {
					htmlFile.delete();
				}
			}
			
		}catch(Exception e){
			// Any exception, such as malformed platformOption JSON or a file error, collapses to
			// state failed with no further detail.
			results.put("state", "failed");
		}
		return results;
	}
	
	/**
	 * Returns the cached preview image together with the caller's option rewritten to carry real
	 * data. It never renders: when tempPath/DLine.png does not exist, the state is failed and no
	 * option is returned.
	 */
	public static Map<String , String> getPluginMixedImage(String option , String realData , int width , int height , String tempPath , String platformOption){
		Map<String , String> results = new HashMap<String , String>();
		try{
			
			// Both results are discarded. The parses only make malformed JSON throw early, which
			// the catch turns into state failed.
			JSONObject.parseObject(option);
			JSONObject.parseObject(platformOption);

			String pngPath = tempPath + File.separator + getClassName() + ".png";
			File pngFile = new File(pngPath);
			if(pngFile.exists()){
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				
				//写入实际数据
				JSONObject optionJSON = JSONObject.parseObject(option);
				JSONObject realDataJSON = JSONObject.parseObject(realData);
				// The eight data and formatter keys are copied from realData as they are. A key
				// missing from realData is put with a null value rather than skipped.
				optionJSON.put("categoryData", realDataJSON.get("categoryData"));
				optionJSON.put("seriesData", realDataJSON.get("seriesData"));
				optionJSON.put("valueData", realDataJSON.get("valueData"));
				optionJSON.put("categoryData1", realDataJSON.get("categoryData1"));
				optionJSON.put("seriesData1", realDataJSON.get("seriesData1"));
				optionJSON.put("valueData1", realDataJSON.get("valueData1"));
				optionJSON.put("labelFormatter", realDataJSON.get("labelFormatter"));
				optionJSON.put("labelFormatter1", realDataJSON.get("labelFormatter1"));
				//x轴移除data字段
				if(optionJSON.containsKey("xAxis")){
					JSONArray xAxis = optionJSON.getJSONArray("xAxis");
					for(int i=0;i<xAxis.size();i++){
						JSONObject xAxisObject = xAxis.getJSONObject(i);
						if(xAxisObject.containsKey("data")){
							xAxisObject.remove("data");
						}
					}
				}
				//series移除data字段
				if(optionJSON.containsKey("series")){
					// Every series entry loses its sample data list. The series objects
					// themselves, with their styling, are kept.
					JSONArray seriesArray = optionJSON.getJSONArray("series");
					if(seriesArray.size()>0){
						for(int i=0;i<seriesArray.size();i++){
							JSONObject seriesObject = seriesArray.getJSONObject(i);
							if(seriesObject.containsKey("data")){
								seriesObject.remove("data");
							}
						}
					}
				}
				//图例重置
				if(optionJSON.containsKey("legend")){
					// Only the first legend entry is cleared. legend is read as an array, and its
					// first element must exist.
					JSONArray legend = optionJSON.getJSONArray("legend");
					JSONObject legendObject = legend.getJSONObject(0);
					if(legendObject.containsKey("data")){
						legendObject.remove("data");
					}
				}
				//重置动画
				if(optionJSON.containsKey("animation")){
					optionJSON.remove("animation");
					optionJSON.put("animation", true);
				}
				// state and imageCode were set above. The rewritten option is attached last, as a
				// JSON string.
				results.put("option", optionJSON.toString());
			}else{
				results.put("state", "failed");
			}
		}catch(Exception e){
			results.put("state", "failed");
		}
		
		return results;
	}
	
	
	/**
	 * 生成默认Option
	 * @return option
	 */
	public static String generateDefaultOption(){
		// Builds the sample option: two category x axes with the same twelve labels, two value y
		// axes, and two line series of twelve values each, the second bound to y axis 1. It is
		// written in JavaScript object syntax with unquoted keys and single-quoted strings, not
		// strict JSON. getPluginDefaultImage embeds it directly as a script literal, and
		// getMixedOption passes it to JSONObject.parseObject.
		StringBuffer sb = new StringBuffer();
		sb.append("{title:{");
		sb.append("    text:'温度降水图'");
		sb.append("},");
		sb.append("animation:false,");
		sb.append("initTimes:0,");
		sb.append("tooltip: {");
		sb.append("    trigger: 'axis',");
		sb.append("            axisPointer: {");
		sb.append("        type: 'cross',");
		sb.append("                crossStyle: {");
		sb.append("            color: '#999'");
		sb.append("        }");
		sb.append("    }");
		sb.append("},");
		sb.append("legend: {");
		// The legend names equal the two series names below, which is how ECharts matches legend
		// entries to series.
		sb.append("    data:['降水量','平均温度'],type:'scroll'");
		sb.append("},");
		sb.append("xAxis: [");
		sb.append("{");
		sb.append("    type: 'category',");
		sb.append("            data: ['1月','2月','3月','4月','5月','6月','7月','8月','9月','10月','11月','12月'],");
		sb.append("    axisPointer: {");
		sb.append("        type: 'shadow'");
		sb.append("    }");
		sb.append("},");
		sb.append("{");
		sb.append("    type: 'category',");
		sb.append("            data: ['1月','2月','3月','4月','5月','6月','7月','8月','9月','10月','11月','12月'],");
		sb.append("    axisPointer: {");
		sb.append("        type: 'shadow'");
		sb.append("    }");
		sb.append("}");
		sb.append("],");
		sb.append("yAxis: [");
		sb.append("{");
		sb.append("    type: 'value'");
		sb.append("},");
		sb.append("{");
		sb.append("    type: 'value',");
		sb.append("}");
		sb.append("],");
		sb.append("series: [");
		sb.append("{");
		sb.append("    name:'降水量',");
		sb.append("            type:'line',");
		// The first series plots against the default y axis (index 0). The second sets yAxisIndex
		// 1, so each series has its own scale.
		sb.append("        data:[2.6, 5.9, 9.0, 26.4, 28.7, 70.7, 175.6, 182.2, 48.7, 18.8, 6.0, 2.3]");
		sb.append("},");
		sb.append("{");
		sb.append("    name:'平均温度',");
		sb.append("            type:'line',");
		sb.append("        yAxisIndex: 1,");
		sb.append("        data:[2.0, 2.2, 3.3, 4.5, 6.3, 10.2, 20.3, 23.4, 23.0, 16.5, 12.0, 6.2]");
		sb.append("}");
		sb.append("]}");
		return sb.toString();
	}
	
	/**
	 * 生成前端页面插件文件
	 * @param option
	 * @param width
	 * @param height
	 * @param path
	 * @param reportInfo
	 * @return
	 */
	public static int generatePluginHtml(String jsResourcePath , String option , int width , int height , String path , String reportInfo){
		// Every '.html' in the path becomes '.plugin', so 'r/DLine.html' is written as
		// 'r/DLine.plugin'. A path without '.html' is used unchanged.
		path = path.replace(".html", ".plugin");
		JSONObject optionObject = JSONObject.parseObject(option);
        // categoryData, seriesData and valueData are comma-separated strings. Values are laid out
        // category by category, one value per series within each category, as the series loop
        // below reads them.
        String categoryData = (String) optionObject.get("categoryData");
        String seriesData = (String) optionObject.get("seriesData");
        String valueData = (String) optionObject.get("valueData");
        String stack = optionObject.getString("stack");
        String stack1 = optionObject.getString("stack1");
        String labelFormatter = (String) optionObject.get("labelFormatter");
        boolean flag = true;
        // Returns 1 without writing anything when the first group has no data: valueData is empty,
        // a single '0', or every comma-separated piece is exactly '0'. The test compares text, so
        // '0.0' or ' 0' count as data.
        if(valueData.equals("")){
        	return 1;
        }else{
        	if(valueData.indexOf(",")>-1){
        		String[] values = valueData.split(",");
        		for(int i=0;i<values.length;i++){
        			if(values[i].equals("0")){
        			
        			}else{
        				flag = false;
        				break;
        			}
        		}
        		if(flag){
        			return 1;
        		}
        	}else{
        		if(valueData.equals("0")){
        			return 1;
        		}
        	}
        }
        // defCode holds a JSON option whose series entries supply per-series defaults. Only the
        // first group uses them.
        String defString = optionObject.getString("defCode");
        JSONObject defObject = JSONObject.parseObject(defString);
        String categoryData1 = (String) optionObject.get("categoryData1");
        String seriesData1 = (String) optionObject.get("seriesData1");
        String valueData1 = (String) optionObject.get("valueData1");
        String labelFormatter1 = (String) optionObject.get("labelFormatter1");
        
        // Same no-data rule for the second group. flag is reset before the loop because the first
        // check may have left it false.
        if(valueData1.equals("")){
        	return 1;
        }else{
        	if(valueData1.indexOf(",")>-1){
        		flag = true;
        		String[] values = valueData1.split(",");
        		for(int i=0;i<values.length;i++){
        			if(values[i].equals("0")){
        			
        			}else{
        				flag = false;
        				break;
        			}
        		}
        		if(flag){
        			return 1;
        		}
        	}else{
        		if(valueData1.equals("0")){
        			return 1;
        		}
        	}
        }
        
        //把系列的点上面是否显示字段提出来
        String showSeriesLabel = optionObject.getString("showSeriesLabel");
        String showSeriesLabel1 = optionObject.getString("showSeriesLabel1");
        
        JSONArray legendArray = optionObject.getJSONArray("legend");
        // The legend is read as an array, and only its first entry is updated. Its data list is
        // rebuilt from the distinct series names of both groups.
        JSONObject legendObject = legendArray.getJSONObject(0);
        JSONArray dataArray = new JSONArray();
        //获取分类字段
        List<String> categoryList = new ArrayList<String>();
        String[] categoryStrs = categoryData.split(",");
        // Duplicates are dropped while keeping first-seen order. For example, 'Jan,Feb,Jan,Feb'
        // gives Jan, Feb, so the category count used for indexing below is 2, not 4.
        for(int i=0;i<categoryStrs.length;i++){
        	if(!categoryList.contains(categoryStrs[i])){
        		categoryList.add(categoryStrs[i]);
        	}
        }
        String[] categoryDatas = new String[categoryList.size()];
        for(int i=0;i<categoryDatas.length;i++){
        	categoryDatas[i] = categoryList.get(i);
        }
        List<String> seriesList = new ArrayList<String>();
        String[] seriesStrs = seriesData.split(",");
        for(int i=0;i<seriesStrs.length;i++){
        	if(!seriesList.contains(seriesStrs[i])){
        		seriesList.add(seriesStrs[i]);
        	}
        }
        String[] seriesDatas = new String[seriesList.size()];
        for(int i=0;i<seriesDatas.length;i++){
        	seriesDatas[i] = seriesList.get(i);
        	// Each distinct first-group series name goes into the legend list here. Second-group
        	// names are appended after them further down, so legend order follows series order.
        	dataArray.add(seriesList.get(i));
        }
        JSONArray categoryArray = new JSONArray();
        for(int i=0;i<categoryDatas.length;i++){
        	categoryArray.add(categoryDatas[i]);
        }
        JSONArray xAxisArray = optionObject.getJSONArray("xAxis");
        JSONObject xAxisObject = xAxisArray.getJSONObject(0);
        // The first x axis receives the distinct categories of the first group. xAxis must be an
        // array of at least two objects, because index 1 is written for the second group.
        xAxisObject.put("data", categoryArray);
        
        String smooth = (String) optionObject.get("smooth");
        
        String[] valueDatas = valueData.split(",");
        JSONArray seriesArray = new JSONArray();
        
        JSONArray seriesDefArray = new JSONArray();
        // seriesDefArray stays an empty array when defCode is absent. It can become null when
        // defCode has no series, which the loop checks before use.
        if(defObject!=null){
        	seriesDefArray = defObject.getJSONArray("series");
        }
        for(int i=0;i<seriesDatas.length;i++){
        	JSONObject seriesObject = new JSONObject();
        	// Defaults from the defCode series at the same index are copied first, so the type,
        	// name, smooth, stack and label written afterwards override them. Series beyond the
        	// end of the defaults get no defaults.
        	if(seriesDefArray!=null && !seriesDefArray.isEmpty()){
        		//默认Option中的Series不为空，且当前index小于可获取Index时
        		if(i < seriesDefArray.size()){
        			JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
        			if(seriesDefObj!=null){
        				//获取KEY值
        				Iterator<String> iterator = seriesDefObj.keySet().iterator();
        				while (iterator.hasNext()) {
	    		    		String key = iterator.next();
	    		    		seriesObject.put(key, seriesDefObj.get(key));
	    		    	}
        			}
        		}
        	}
        	seriesObject.put("type", "line");
        	seriesObject.put("name", seriesDatas[i]);
        	// smooth is turned on only by the exact text 'true'. Any other value, or none, leaves
        	// whatever a default copied in.
        	if(smooth!=null){
        		if("true".equals(smooth)){
        			seriesObject.put("smooth", true);
        		}
        	}
        	if(stack!=null){
        		if("true".equals(stack)){
        			// Stacking puts every first-group series on one fixed stack name and gives
        			// each an empty areaStyle, so they draw as stacked filled lines.
        			seriesObject.put("stack", "总量");
        			seriesObject.put("areaStyle", new JSONObject());
        		}
        	}
        	JSONObject labelObject = new JSONObject();
        	// show is set only when showSeriesLabel is present. The formatter is put regardless,
        	// possibly as null.
        	if(showSeriesLabel!=null){
        		if(showSeriesLabel.equals("true")){
        			labelObject.put("show", true);
        		}else{
        			labelObject.put("show", false);
        		}
        	}
        	labelObject.put("formatter", labelFormatter);
        	seriesObject.put("label", labelObject);
        	JSONArray seriesDataArray = new JSONArray();
        	// Values are read category-major: index i + j * seriesCount picks series i within
        	// category j. With series A,B and categories X,Y, valueData '1,2,3,4' gives A [1,3]
        	// and B [2,4]. valueData must hold at least categories times series entries, and the
        	// values stay strings.
        	for(int j=0;j<categoryDatas.length;j++){
        		seriesDataArray.add(valueDatas[i+j*seriesDatas.length]);
        	}
        	seriesObject.put("data", seriesDataArray);
        	seriesArray.add(seriesObject);
        }
        
        // From here the second group repeats the first group's steps using the suffix-1 fields. It
        // has its own smooth, stack, label and formatter settings, and no defCode defaults.
        String smooth1 = (String) optionObject.get("smooth1");
        //获取分类字段
        List<String> categoryList1 = new ArrayList<String>();
        String[] categoryStrs1 = categoryData1.split(",");
        for(int i=0;i<categoryStrs1.length;i++){
        	if(!categoryList1.contains(categoryStrs1[i])){
        		categoryList1.add(categoryStrs1[i]);
        	}
        }
        String[] categoryDatas1 = new String[categoryList1.size()];
        for(int i=0;i<categoryDatas1.length;i++){
        	categoryDatas1[i] = categoryList1.get(i);
        }
        List<String> seriesList1 = new ArrayList<String>();
        String[] seriesStrs1 = seriesData1.split(",");
        for(int i=0;i<seriesStrs1.length;i++){
        	if(!seriesList1.contains(seriesStrs1[i])){
        		seriesList1.add(seriesStrs1[i]);
        	}
        }
        String[] seriesDatas1 = new String[seriesList1.size()];
        for(int i=0;i<seriesDatas1.length;i++){
        	seriesDatas1[i] = seriesList1.get(i);
        	dataArray.add(seriesList1.get(i));
        }
        //图例
        legendObject.put("data", dataArray);
        
        JSONArray categoryArray1 = new JSONArray();
        for(int i=0;i<categoryDatas1.length;i++){
        	categoryArray1.add(categoryDatas1[i]);
        }
        // The second x axis receives the second group's distinct categories, independent of the
        // first axis.
        JSONObject xAxisObject1 = xAxisArray.getJSONObject(1);
        xAxisObject1.put("data", categoryArray1);
        
        String[] valueDatas1 = valueData1.split(",");
        for(int i=0;i<seriesDatas1.length;i++){
        	JSONObject seriesObject = new JSONObject();
        	seriesObject.put("type", "line");
        	seriesObject.put("name", seriesDatas1[i]);
        	// Second-group series bind to x axis 1 and y axis 1, so both groups can have different
        	// categories and scales.
        	seriesObject.put("xAxisIndex", 1);
        	seriesObject.put("yAxisIndex", 1);
        	if(smooth1!=null){
        		if("true".equals(smooth1)){
        			seriesObject.put("smooth", true);
        		}
        	}
        	if(stack1!=null){
        		if("true".equals(stack1)){
        			// The same stack name as the first group is used here.
        			seriesObject.put("stack", "总量");
        			seriesObject.put("areaStyle", new JSONObject());
        		}
        	}
        	JSONObject labelObject = new JSONObject();
        	if(showSeriesLabel1!=null){
        		if(showSeriesLabel1.equals("true")){
        			labelObject.put("show", true);
        		}else{
        			labelObject.put("show", false);
        		}
        	}
        	labelObject.put("formatter", labelFormatter1);
        	seriesObject.put("label", labelObject);
        	JSONArray seriesDataArray = new JSONArray();
        	for(int j=0;j<categoryDatas1.length;j++){
        		// Same category-major indexing as the first group, using the second group's own
        		// series and category counts.
        		seriesDataArray.add(valueDatas1[i+j*seriesDatas1.length]);
        	}
        	seriesObject.put("data", seriesDataArray);
        	seriesArray.add(seriesObject);
        }
        //重新赋值series
        optionObject.put("series", seriesArray);
        Object backgroundColor = optionObject.get("backgroundColor");
        // Only an object-valued backgroundColor is touched, and its __canvasGradient key is
        // removed before the option is serialized. A plain color string is left alone.
        if(backgroundColor instanceof JSONObject){
        	JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
    		if(backColorObj!=null){
    			if(backColorObj.containsKey("__canvasGradient")){
    				backColorObj.remove("__canvasGradient");
    			}
    		}
        }
        //编写插件代码
        
		StringBuffer cssBuffer = new StringBuffer();
		StringBuffer domBuffer = new StringBuffer();
		StringBuffer jsBuffer = new StringBuffer();
		StringBuffer scriptBuffer = new StringBuffer();
		JSONArray jsArray = new JSONArray();
		// The js entry lists the two scripts to load as a JSON array string. css is an empty JSON
		// array string.
		jsArray.add(jsResourcePath +"/jquery-1.11.3.min.js");//加载jquery的js文件
		jsArray.add(jsResourcePath +"/echarts-5.4.2.min.js");//加载echartsjs文件
		jsBuffer.append(jsArray.toString());
		JSONArray cssArray = new JSONArray();
		cssBuffer.append(cssArray.toString());
		Random random = new Random();
		// The random id is a suffix on the div id and on every script variable, which keeps them
		// distinct between plugin instances on one page. A negative draw is negated.
		long chartId = random.nextLong();
		if(chartId<0){
			chartId = 0 - chartId;
		}
		// The div fills its container rather than using a fixed pixel size.
		domBuffer.append("<div id='main_"+chartId+"' style='width:100%;height:100%;'></div>");
		scriptBuffer.append("var myChart_"+chartId+" = echarts.init(document.getElementById('main_"+chartId+"'));");
		scriptBuffer.append("var option_"+chartId+" = ");
		scriptBuffer.append(optionObject.toString());
		scriptBuffer.append(";");
		scriptBuffer.append("myChart_"+chartId +".setOption(option_"+chartId+");");
		// reportInfo must be valid JSON. hyperLink is a JSON array string and repaintRegions a
		// JSON object string, and either may be absent. The branches below emit one click handler
		// for hyperlink plus region repaint, for region repaint only, or for hyperlink only; with
		// neither, no click handler is added.
		JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
		String hyperLink = reportInfoObj.getString("hyperLink");
		JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
		String repaintRegions = reportInfoObj.getString("repaintRegions");
		JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
		if(hyperLinkArray!=null && repaintRegionsObj!=null){
			scriptBuffer.append("var hyperLinkArray_"+chartId+" = [];");//超链数组
			scriptBuffer.append("var obj_"+chartId+" = {};");
			scriptBuffer.append("var paramExpression_"+chartId+" ;");
			// Only the first hyperlink definition is used.
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			 Set<String> keySet = hyperLinkObj.keySet();
			 Iterator<String> iterator = keySet.iterator();
			 while(iterator.hasNext()){
				 String key = iterator.next();
				 String value = hyperLinkObj.getString(key);
				 // OpterationType and WindowStyle keep numeric or boolean form through
				 // toScriptValue. Every other key is emitted as a quoted, escaped string; for
				 // example, key K with value 'x' becomes obj_N["K"]="x";.
				 if(!"OpterationType".equals(key) && !"WindowStyle".equals(key)){
					 scriptBuffer.append("obj_"+chartId+"["+toScriptString(key)+"]="+toScriptString(value)+";");
					 if(key.equals("Params")){
						 // The raw Params text is also kept on its own, as the template the click
						 // handler expands.
						 scriptBuffer.append("paramExpression_"+chartId+" = "+toScriptString(value)+";");
					 }
				 }else{
					 scriptBuffer.append("obj_"+chartId+"["+toScriptString(key)+"]="+toScriptValue(hyperLinkObj.get(key))+";");
				 }
			 }
			 scriptBuffer.append("hyperLinkArray_"+chartId+".push(obj_"+chartId+");");
			 // At click time the template is split on ';' and the loop stops one piece short, so
			 // Params is expected to end with ';'. CATEGORY, SERIES and VALUE map to the clicked
			 // point's name, series name and value. CONTROLVALUE, XAXIS and YAXIS add nothing, and
			 // any other value is copied as written. For example, 'p=CATEGORY;q=7;' clicked on Jan
			 // gives 'p=Jan;q=7;'. The function is left open so the region call below joins the
			 // same handler.
			 scriptBuffer.append("myChart_"+chartId+".on('click', function (params) {" +
					 "var changeParam='';" +
					 "var hyperParam = paramExpression_"+chartId+";" +
					 "var hyperParams = hyperParam.split(';');" +
					 " for(var i=0;i<hyperParams.length-1;i++){" +
					 "var param = hyperParams[i];" +
					 "var paramStr = param.split('=');" +
					 "var key = paramStr[0];" +
					 "var value = paramStr[1];" +
					 "  if(value == 'CATEGORY'){ " +
					 "    changeParam += (key + '=' + params.name + ';')  " +
					 "}else if(value == 'SERIES'){" +
					 "     changeParam += (key + '=' + params.seriesName + ';') " +
					 " }else if(value == 'VALUE'){ " +
					 "    changeParam += (key + '=' + params.value + ';')  " +
					 "}else if(value == 'CONTROLVALUE'){" + 
					 "  }  " +
					 " else if(value == 'XAXIS'){" +
					 "  } " +
					 "  else if(value == 'YAXIS'){" +
					 "  } " +
					 "  else{" +
					 " changeParam += (key + '=' + value + ';')" +
					 " }" +
					 "}" +
					 "hyperLinkArray_"+chartId+"[0].Params = changeParam;" +
					 "Link.Fn.hyperlink(hyperLinkArray_"+chartId+",value);");
			 
			 //重绘区域部分的点击事件
			    String param = repaintRegionsObj.getString("Params");
		   	    StringBuffer echartSb = new StringBuffer();
		   	    // Rewrites the repaintRegions Params into a fragment that breaks out of the
		   	    // single-quoted JS string it is later embedded in. 'area=CATEGORY' becomes area='
		   	    // + params.name + '; so the emitted regionLink argument joins in the clicked
		   	    // category at run time. Every ';' piece must contain '='. Pieces with any other
		   	    // value add nothing, unlike in the hyperlink template.
		   	    String[] keyValues = param.split(";");
		   	    for(int i=0;i<keyValues.length;i++){
		   	    	String paramStr = keyValues[i];
			   	    String[] paramStrs = paramStr.split("=");
			   	    String value = paramStrs[1];
			   	    if("CATEGORY".equals(value)){
			   	    	String echartParam = paramStrs[0]+"=' + params.name + ';";
			   	    	echartSb.append(echartParam);
			   	    }else if("SERIES".equals(value)){
			   	    	String echartParam = paramStrs[0]+"=' + params.seriesName + ';";
			   	    	echartSb.append(echartParam);
			   	    }else if("VALUE".equals(value)){
			   	    	String echartParam = paramStrs[0]+"=' + params.value + ';";
			   	    	echartSb.append(echartParam);
			   	    }else if("CONTROLVALUE".equals(value)){
			   	     
			   	    }else if("X-AXIS".equals(value)){
				     }else if("Y-AXIS".equals(value)){
					 }
		   	    }
		   	    // The rewritten Params replaces the original inside reportInfoObj.
		   	    // getString('repaintRegions') below therefore serializes the object with the
		   	    // fragment in it.
		   	    repaintRegionsObj.remove("Params");
		   	    repaintRegionsObj.put("Params", echartSb.toString());
		   	    reportInfoObj.remove("repaintRegions");
		   	    reportInfoObj.put("repaintRegions", repaintRegionsObj);
			 // This is appended inside the still-open hyperlink handler, and the '});' after it
			 // closes that handler, so one click fires both the hyperlink and the region repaint.
			 // The serialized object sits inside single quotes.
			 scriptBuffer.append("Link.Fn.regionLink(this,1,'"+ reportInfoObj.getString("repaintRegions")+"','sheet1');");
			 scriptBuffer.append("});");
		}else if(repaintRegionsObj!=null){
			// Region-only branch: Params is rewritten the same way as above, and the handler calls
			// only Link.Fn.regionLink.
			String param = repaintRegionsObj.getString("Params");
		    StringBuffer echartSb = new StringBuffer();
	   	    String[] keyValues = param.split(";");
	   	    for(int i=0;i<keyValues.length;i++){
	   	    	String paramStr = keyValues[i];
		   	    String[] paramStrs = paramStr.split("=");
		   	    String value = paramStrs[1];
		   	    if("CATEGORY".equals(value)){
		   	    	String echartParam = paramStrs[0]+"=' + params.name + ';";
		   	    	echartSb.append(echartParam);
		   	    }else if("SERIES".equals(value)){
		   	    	String echartParam = paramStrs[0]+"=' + params.seriesName + ';";
		   	    	echartSb.append(echartParam);
		   	    }else if("VALUE".equals(value)){
		   	    	String echartParam = paramStrs[0]+"=' + params.value + ';";
		   	    	echartSb.append(echartParam);
		   	    }else if("CONTROLVALUE".equals(value)){
		   	     
		   	    }else if("X-AXIS".equals(value)){
			     }else if("Y-AXIS".equals(value)){
				 }
		   	    }
		   	    repaintRegionsObj.remove("Params");
		   	    repaintRegionsObj.put("Params", echartSb.toString());
			    reportInfoObj.remove("repaintRegions");
			    reportInfoObj.put("repaintRegions", repaintRegionsObj);
			    // The handler is opened and closed in one append, since no hyperlink code shares
			    // it.
			    scriptBuffer.append("myChart_"+chartId +".on('click', function (params) {Link.Fn.regionLink(this,1,'"+reportInfoObj.getString("repaintRegions")+"','sheet1')});");
		}else if(hyperLinkArray!=null){
			// Hyperlink-only branch: it builds the same object and template as the combined
			// branch, but closes the handler right after Link.Fn.hyperlink.
			scriptBuffer.append("var hyperLinkArray_"+chartId+" = [];");//超链数组
			scriptBuffer.append("var obj_"+chartId+" = {};");
			scriptBuffer.append("var paramExpression_"+chartId+" ;");
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			 Set<String> keySet = hyperLinkObj.keySet();
			 Iterator<String> iterator = keySet.iterator();
			 
			while(iterator.hasNext()){
				 String key = iterator.next();
				 String value = hyperLinkObj.getString(key);
				 if(!"OpterationType".equals(key) && !"WindowStyle".equals(key)){
					 scriptBuffer.append("obj_"+chartId+"["+toScriptString(key)+"]="+toScriptString(value)+";");
					 if(key.equals("Params")){
						 scriptBuffer.append("paramExpression_"+chartId+" = "+toScriptString(value)+";");
					 }
				 }else{
					 scriptBuffer.append("obj_"+chartId+"["+toScriptString(key)+"]="+toScriptValue(hyperLinkObj.get(key))+";");
				 }
			 }
				 scriptBuffer.append("hyperLinkArray_"+chartId+".push(obj_"+chartId+");");
		 scriptBuffer.append("myChart_"+chartId+".on('click', function (params) {" +
				 "var changeParam='';" +
				 "var hyperParam = paramExpression_"+chartId+";" +
				 "var hyperParams = hyperParam.split(';');" +
				 " for(var i=0;i<hyperParams.length-1;i++){" +
				 "var param = hyperParams[i];" +
				 "var paramStr = param.split('=');" +
				 "var key = paramStr[0];" +
				 "var value = paramStr[1];" +
				 "  if(value == 'CATEGORY'){ " +
				 "    changeParam += (key + '=' + params.name + ';')  " +
				 "}else if(value == 'SERIES'){" +
				 "     changeParam += (key + '=' + params.seriesName + ';') " +
				 " }else if(value == 'VALUE'){ " +
				 "    changeParam += (key + '=' + params.value + ';')  " +
				 "}else if(value == 'CONTROLVALUE'){" + 
				 "  }  " +
				 " else if(value == 'XAXIS'){" +
				 "  } " +
				 "  else if(value == 'YAXIS'){" +
				 "  } " +
				 "  else{" +
				 " changeParam += (key + '=' + value + ';')" +
				 " }" +
				 "}" +
				 "hyperLinkArray_"+chartId+"[0].Params = changeParam;" +
				 "Link.Fn.hyperlink(hyperLinkArray_"+chartId+",value);" +
				 "});");
		}
		// Added in every case. A double-click on the chart div reads the size of the parent
		// document's .x-data-bg_block element and passes it, with this frame's src, to
		// Link.Fn.layerOpen.
		scriptBuffer.append("$('#main_"+chartId+"').on('dblclick' , function(params){"
				+ "var pWidth = $(window.parent.document).find('.x-data-bg_block').width();"
				+ "var pHeight = $(window.parent.document).find('.x-data-bg_block').height();"
				+ "var url = $(window.frameElement).attr('src');Link.Fn.layerOpen(pWidth , pHeight , url);" + "});");
		// The written file is one JSON object of four strings: the dom markup, css and js as JSON
		// array strings, and the script text.
		JSONObject pluginInfo = new JSONObject();
		pluginInfo.put("dom", domBuffer.toString());
		pluginInfo.put("css", cssBuffer.toString());
		pluginInfo.put("js", jsBuffer.toString());
		pluginInfo.put("script", scriptBuffer.toString());
        File file = new File(path);
		try {
			  // 写文件到本地
			if(!file.exists()){
				// createNewFile needs the parent directory to exist. Any failure while writing
				// prints the trace and returns 1; success returns 0.
				file.createNewFile();
			}
			try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"))) {
				fileWriter.write(pluginInfo.toString());
				fileWriter.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}
	
	/**
	 * 生成前端页面data
	 * @param option
	 * @param width
	 * @param height
	 * @param path
	 * @param reportInfo
	 * @return
	 */
	public static int generatePluginData(String jsResourcePath , String option , int width , int height , String path , String reportInfo){
		// Applies the same data checks and option rewrite as generatePluginHtml. It then writes
		// the resulting option JSON itself to path, with no renaming and no script or click
		// handling. It returns 1 for empty or all-zero data or a write failure, and 0 otherwise.
		JSONObject optionObject = JSONObject.parseObject(option);
        String categoryData = (String) optionObject.get("categoryData");
        String seriesData = (String) optionObject.get("seriesData");
        String valueData = (String) optionObject.get("valueData");
        String stack = optionObject.getString("stack");
        String stack1 = optionObject.getString("stack1");
        String labelFormatter = (String) optionObject.get("labelFormatter");
        boolean flag = true;
        // Returns 1 under the same empty or all-zero text rule as generatePluginHtml, before
        // anything is written.
        if(valueData.equals("")){
        	return 1;
        }else{
        	if(valueData.indexOf(",")>-1){
        		String[] values = valueData.split(",");
        		for(int i=0;i<values.length;i++){
        			if(values[i].equals("0")){
        			
        			}else{
        				flag = false;
        				break;
        			}
        		}
        		if(flag){
        			return 1;
        		}
        	}else{
        		if(valueData.equals("0")){
        			return 1;
        		}
        	}
        }
        String defString = optionObject.getString("defCode");
        JSONObject defObject = JSONObject.parseObject(defString);
        String categoryData1 = (String) optionObject.get("categoryData1");
        String seriesData1 = (String) optionObject.get("seriesData1");
        String valueData1 = (String) optionObject.get("valueData1");
        String labelFormatter1 = (String) optionObject.get("labelFormatter1");
        
        // Second-group check. flag is reset so the first group's outcome does not carry over.
        if(valueData1.equals("")){
        	return 1;
        }else{
        	if(valueData1.indexOf(",")>-1){
        		flag = true;
        		String[] values = valueData1.split(",");
        		for(int i=0;i<values.length;i++){
        			if(values[i].equals("0")){
        			
        			}else{
        				flag = false;
        				break;
        			}
        		}
        		if(flag){
        			return 1;
        		}
        	}else{
        		if(valueData1.equals("0")){
        			return 1;
        		}
        	}
        }
        
        //把系列的点上面是否显示字段提出来
        String showSeriesLabel = optionObject.getString("showSeriesLabel");
        String showSeriesLabel1 = optionObject.getString("showSeriesLabel1");
        
        JSONArray legendArray = optionObject.getJSONArray("legend");
        JSONObject legendObject = legendArray.getJSONObject(0);
        JSONArray dataArray = new JSONArray();
        //获取分类字段
        List<String> categoryList = new ArrayList<String>();
        String[] categoryStrs = categoryData.split(",");
        for(int i=0;i<categoryStrs.length;i++){
        	if(!categoryList.contains(categoryStrs[i])){
        		categoryList.add(categoryStrs[i]);
        	}
        }
        String[] categoryDatas = new String[categoryList.size()];
        for(int i=0;i<categoryDatas.length;i++){
        	categoryDatas[i] = categoryList.get(i);
        }
        List<String> seriesList = new ArrayList<String>();
        String[] seriesStrs = seriesData.split(",");
        for(int i=0;i<seriesStrs.length;i++){
        	if(!seriesList.contains(seriesStrs[i])){
        		seriesList.add(seriesStrs[i]);
        	}
        }
        String[] seriesDatas = new String[seriesList.size()];
        for(int i=0;i<seriesDatas.length;i++){
        	seriesDatas[i] = seriesList.get(i);
        	dataArray.add(seriesList.get(i));
        }
        JSONArray categoryArray = new JSONArray();
        for(int i=0;i<categoryDatas.length;i++){
        	categoryArray.add(categoryDatas[i]);
        }
        // xAxis must hold at least two objects: index 0 takes the first group's categories here,
        // and index 1 takes the second group's below.
        JSONArray xAxisArray = optionObject.getJSONArray("xAxis");
        JSONObject xAxisObject = xAxisArray.getJSONObject(0);
        xAxisObject.put("data", categoryArray);
        
        String smooth = (String) optionObject.get("smooth");
        
        String[] valueDatas = valueData.split(",");
        JSONArray seriesArray = new JSONArray();
        
        JSONArray seriesDefArray = new JSONArray();
        if(defObject!=null){
        	seriesDefArray = defObject.getJSONArray("series");
        }
        // For each series, defCode defaults come first, then the fixed fields, then data picked at
        // i + j * seriesCount. With 3 series and 2 categories, series 1 reads values 1 and 4.
        for(int i=0;i<seriesDatas.length;i++){
        	JSONObject seriesObject = new JSONObject();
        	if(seriesDefArray!=null && !seriesDefArray.isEmpty()){
        		//默认Option中的Series不为空，且当前index小于可获取Index时
        		if(i < seriesDefArray.size()){
        			JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
        			if(seriesDefObj!=null){
        				//获取KEY值
        				Iterator<String> iterator = seriesDefObj.keySet().iterator();
        				while (iterator.hasNext()) {
	    		    		String key = iterator.next();
	    		    		seriesObject.put(key, seriesDefObj.get(key));
	    		    	}
        			}
        		}
        	}
        	seriesObject.put("type", "line");
        	seriesObject.put("name", seriesDatas[i]);
        	if(smooth!=null){
        		if("true".equals(smooth)){
        			seriesObject.put("smooth", true);
        		}
        	}
        	if(stack!=null){
        		if("true".equals(stack)){
        			seriesObject.put("stack", "总量");
        			seriesObject.put("areaStyle", new JSONObject());
        		}
        	}
        	JSONObject labelObject = new JSONObject();
        	if(showSeriesLabel!=null){
        		if(showSeriesLabel.equals("true")){
        			labelObject.put("show", true);
        		}else{
        			labelObject.put("show", false);
        		}
        	}
        	labelObject.put("formatter", labelFormatter);
        	seriesObject.put("label", labelObject);
        	JSONArray seriesDataArray = new JSONArray();
        	for(int j=0;j<categoryDatas.length;j++){
        		seriesDataArray.add(valueDatas[i+j*seriesDatas.length]);
        	}
        	seriesObject.put("data", seriesDataArray);
        	seriesArray.add(seriesObject);
        }
        
        String smooth1 = (String) optionObject.get("smooth1");
        //获取分类字段
        List<String> categoryList1 = new ArrayList<String>();
        String[] categoryStrs1 = categoryData1.split(",");
        for(int i=0;i<categoryStrs1.length;i++){
        	if(!categoryList1.contains(categoryStrs1[i])){
        		categoryList1.add(categoryStrs1[i]);
        	}
        }
        String[] categoryDatas1 = new String[categoryList1.size()];
        for(int i=0;i<categoryDatas1.length;i++){
        	categoryDatas1[i] = categoryList1.get(i);
        }
        List<String> seriesList1 = new ArrayList<String>();
        String[] seriesStrs1 = seriesData1.split(",");
        for(int i=0;i<seriesStrs1.length;i++){
        	if(!seriesList1.contains(seriesStrs1[i])){
        		seriesList1.add(seriesStrs1[i]);
        	}
        }
        String[] seriesDatas1 = new String[seriesList1.size()];
        for(int i=0;i<seriesDatas1.length;i++){
        	seriesDatas1[i] = seriesList1.get(i);
        	dataArray.add(seriesList1.get(i));
        }
        //图例
        legendObject.put("data", dataArray);
        
        JSONArray categoryArray1 = new JSONArray();
        for(int i=0;i<categoryDatas1.length;i++){
        	categoryArray1.add(categoryDatas1[i]);
        }
        JSONObject xAxisObject1 = xAxisArray.getJSONObject(1);
        xAxisObject1.put("data", categoryArray1);
        
        String[] valueDatas1 = valueData1.split(",");
        // Second-group series sit on x axis 1 and y axis 1 and take no defCode defaults.
        for(int i=0;i<seriesDatas1.length;i++){
        	JSONObject seriesObject = new JSONObject();
        	seriesObject.put("type", "line");
        	seriesObject.put("name", seriesDatas1[i]);
        	seriesObject.put("xAxisIndex", 1);
        	seriesObject.put("yAxisIndex", 1);
        	if(smooth1!=null){
        		if("true".equals(smooth1)){
        			seriesObject.put("smooth", true);
        		}
        	}
        	if(stack1!=null){
        		if("true".equals(stack1)){
        			seriesObject.put("stack", "总量");
        			seriesObject.put("areaStyle", new JSONObject());
        		}
        	}
        	JSONObject labelObject = new JSONObject();
        	if(showSeriesLabel1!=null){
        		if(showSeriesLabel1.equals("true")){
        			labelObject.put("show", true);
        		}else{
        			labelObject.put("show", false);
        		}
        	}
        	labelObject.put("formatter", labelFormatter1);
        	seriesObject.put("label", labelObject);
        	JSONArray seriesDataArray = new JSONArray();
        	for(int j=0;j<categoryDatas1.length;j++){
        		seriesDataArray.add(valueDatas1[i+j*seriesDatas1.length]);
        	}
        	seriesObject.put("data", seriesDataArray);
        	seriesArray.add(seriesObject);
        }
        //重新赋值series
        optionObject.put("series", seriesArray);
        
        // Same backgroundColor cleanup as generatePluginHtml: only an object value loses its
        // __canvasGradient key.
        Object backgroundColor = optionObject.get("backgroundColor");
        if(backgroundColor instanceof JSONObject){
        	JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
    		if(backColorObj!=null){
    			if(backColorObj.containsKey("__canvasGradient")){
    				backColorObj.remove("__canvasGradient");
    			}
    		}
        }
		 File file = new File(path);
			try {
				  // 写文件到本地
				if(!file.exists()){
					file.createNewFile();
				}
				try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"))) {
					// The file holds only the final option as JSON, ready to pass to setOption.
					fileWriter.write(optionObject.toString());
					fileWriter.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
		
		return 0;
	}
	
	/**
	 * 获取前端页面图片形式展示（以base64代码字符串形式返回）
	 * @param option
	 * @param width ,height
	 * @param tempPath
	 * @return 
	 */
	public static String generatePluginPng(String jsResourcePath , String option , int width , int height , String tempPath , int x ,int y,String pathId){
		String resultStr = null;
		// Returns the rendered chart as the string from FileToBase64.encodeBase64File. It returns
		// 'error' for empty or all-zero data, a non-zero engine result, or any exception in the
		// file and render steps. Parsing and option errors before the try block are not caught
		// here.
		JSONObject optionObject = JSONObject.parseObject(option);
        String categoryData = (String) optionObject.get("categoryData");
        String seriesData = (String) optionObject.get("seriesData");
        String valueData = (String) optionObject.get("valueData");
        String stack = optionObject.getString("stack");
        String stack1 = optionObject.getString("stack1");
        String labelFormatter = (String) optionObject.get("labelFormatter");
        boolean flag = true;
        // 'error' signals no data, under the same text-based zero rule as the other generate
        // methods.
        if(valueData.equals("")){
        	return "error";
        }else{
        	if(valueData.indexOf(",")>-1){
        		String[] values = valueData.split(",");
        		for(int i=0;i<values.length;i++){
        			if(values[i].equals("0")){
        			
        			}else{
        				flag = false;
        				break;
        			}
        		}
        		if(flag){
        			return "error";
        		}
        	}else{
        		if(valueData.equals("0")){
        			return "error";
        		}
        	}
        }
        String defString = optionObject.getString("defCode");
        JSONObject defObject = JSONObject.parseObject(defString);
        String categoryData1 = (String) optionObject.get("categoryData1");
        String seriesData1 = (String) optionObject.get("seriesData1");
        String valueData1 = (String) optionObject.get("valueData1");
        String labelFormatter1 = (String) optionObject.get("labelFormatter1");
        
        if(valueData1.equals("")){
        	return "error";
        }else{
        	if(valueData1.indexOf(",")>-1){
        		flag = true;
        		String[] values = valueData1.split(",");
        		for(int i=0;i<values.length;i++){
        			if(values[i].equals("0")){
        			
        			}else{
        				flag = false;
        				break;
        			}
        		}
        		if(flag){
        			return "error";
        		}
        	}else{
        		if(valueData1.equals("0")){
        			return "error";
        		}
        	}
        }
        
        //把系列的点上面是否显示字段提出来
        String showSeriesLabel = optionObject.getString("showSeriesLabel");
        String showSeriesLabel1 = optionObject.getString("showSeriesLabel1");
        
        JSONArray legendArray = optionObject.getJSONArray("legend");
        JSONObject legendObject = legendArray.getJSONObject(0);
        JSONArray dataArray = new JSONArray();
        //获取分类字段
        List<String> categoryList = new ArrayList<String>();
        String[] categoryStrs = categoryData.split(",");
        for(int i=0;i<categoryStrs.length;i++){
        	if(!categoryList.contains(categoryStrs[i])){
        		categoryList.add(categoryStrs[i]);
        	}
        }
        String[] categoryDatas = new String[categoryList.size()];
        for(int i=0;i<categoryDatas.length;i++){
        	categoryDatas[i] = categoryList.get(i);
        }
        List<String> seriesList = new ArrayList<String>();
        String[] seriesStrs = seriesData.split(",");
        for(int i=0;i<seriesStrs.length;i++){
        	if(!seriesList.contains(seriesStrs[i])){
        		seriesList.add(seriesStrs[i]);
        	}
        }
        String[] seriesDatas = new String[seriesList.size()];
        for(int i=0;i<seriesDatas.length;i++){
        	seriesDatas[i] = seriesList.get(i);
        	dataArray.add(seriesList.get(i));
        }
        JSONArray categoryArray = new JSONArray();
        for(int i=0;i<categoryDatas.length;i++){
        	categoryArray.add(categoryDatas[i]);
        }
        JSONArray xAxisArray = optionObject.getJSONArray("xAxis");
        JSONObject xAxisObject = xAxisArray.getJSONObject(0);
        xAxisObject.put("data", categoryArray);
        
        String smooth = (String) optionObject.get("smooth");
        
        String[] valueDatas = valueData.split(",");
        JSONArray seriesArray = new JSONArray();
        
        JSONArray seriesDefArray = new JSONArray();
        if(defObject!=null){
        	seriesDefArray = defObject.getJSONArray("series");
        }
        // Series are built exactly as in generatePluginHtml, so the image shows the same series as
        // the interactive plugin for the same option.
        for(int i=0;i<seriesDatas.length;i++){
        	JSONObject seriesObject = new JSONObject();
        	if(seriesDefArray!=null && !seriesDefArray.isEmpty()){
        		//默认Option中的Series不为空，且当前index小于可获取Index时
        		if(i < seriesDefArray.size()){
        			JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
        			if(seriesDefObj!=null){
        				//获取KEY值
        				Iterator<String> iterator = seriesDefObj.keySet().iterator();
        				while (iterator.hasNext()) {
	    		    		String key = iterator.next();
	    		    		seriesObject.put(key, seriesDefObj.get(key));
	    		    	}
        			}
        		}
        	}
        	seriesObject.put("type", "line");
        	seriesObject.put("name", seriesDatas[i]);
        	if(smooth!=null){
        		if("true".equals(smooth)){
        			seriesObject.put("smooth", true);
        		}
        	}
        	if(stack!=null){
        		if("true".equals(stack)){
        			seriesObject.put("stack", "总量");
        			seriesObject.put("areaStyle", new JSONObject());
        		}
        	}
        	JSONObject labelObject = new JSONObject();
        	if(showSeriesLabel!=null){
        		if(showSeriesLabel.equals("true")){
        			labelObject.put("show", true);
        		}else{
        			labelObject.put("show", false);
        		}
        	}
        	labelObject.put("formatter", labelFormatter);
        	seriesObject.put("label", labelObject);
        	JSONArray seriesDataArray = new JSONArray();
        	for(int j=0;j<categoryDatas.length;j++){
        		seriesDataArray.add(valueDatas[i+j*seriesDatas.length]);
        	}
        	seriesObject.put("data", seriesDataArray);
        	seriesArray.add(seriesObject);
        }
        
        String smooth1 = (String) optionObject.get("smooth1");
        //获取分类字段
        List<String> categoryList1 = new ArrayList<String>();
        String[] categoryStrs1 = categoryData1.split(",");
        for(int i=0;i<categoryStrs1.length;i++){
        	if(!categoryList1.contains(categoryStrs1[i])){
        		categoryList1.add(categoryStrs1[i]);
        	}
        }
        String[] categoryDatas1 = new String[categoryList1.size()];
        for(int i=0;i<categoryDatas1.length;i++){
        	categoryDatas1[i] = categoryList1.get(i);
        }
        List<String> seriesList1 = new ArrayList<String>();
        String[] seriesStrs1 = seriesData1.split(",");
        for(int i=0;i<seriesStrs1.length;i++){
        	if(!seriesList1.contains(seriesStrs1[i])){
        		seriesList1.add(seriesStrs1[i]);
        	}
        }
        String[] seriesDatas1 = new String[seriesList1.size()];
        for(int i=0;i<seriesDatas1.length;i++){
        	seriesDatas1[i] = seriesList1.get(i);
        	dataArray.add(seriesList1.get(i));
        }
        //图例
        legendObject.put("data", dataArray);
        
        JSONArray categoryArray1 = new JSONArray();
        for(int i=0;i<categoryDatas1.length;i++){
        	categoryArray1.add(categoryDatas1[i]);
        }
        JSONObject xAxisObject1 = xAxisArray.getJSONObject(1);
        xAxisObject1.put("data", categoryArray1);
        
        String[] valueDatas1 = valueData1.split(",");
        for(int i=0;i<seriesDatas1.length;i++){
        	JSONObject seriesObject = new JSONObject();
        	seriesObject.put("type", "line");
        	seriesObject.put("name", seriesDatas1[i]);
        	seriesObject.put("xAxisIndex", 1);
        	seriesObject.put("yAxisIndex", 1);
        	if(smooth1!=null){
        		if("true".equals(smooth1)){
        			seriesObject.put("smooth", true);
        		}
        	}
        	if(stack1!=null){
        		if("true".equals(stack1)){
        			seriesObject.put("stack", "总量");
        			seriesObject.put("areaStyle", new JSONObject());
        		}
        	}
        	JSONObject labelObject = new JSONObject();
        	if(showSeriesLabel1!=null){
        		if(showSeriesLabel1.equals("true")){
        			labelObject.put("show", true);
        		}else{
        			labelObject.put("show", false);
        		}
        	}
        	labelObject.put("formatter", labelFormatter1);
        	seriesObject.put("label", labelObject);
        	JSONArray seriesDataArray = new JSONArray();
        	for(int j=0;j<categoryDatas1.length;j++){
        		seriesDataArray.add(valueDatas1[i+j*seriesDatas1.length]);
        	}
        	seriesObject.put("data", seriesDataArray);
        	seriesArray.add(seriesObject);
        }
        //重新赋值series
        optionObject.put("series", seriesArray);
        
        Object backgroundColor = optionObject.get("backgroundColor");
        if(backgroundColor instanceof JSONObject){
        	JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
    		if(backColorObj!=null){
    			if(backColorObj.containsKey("__canvasGradient")){
    				backColorObj.remove("__canvasGradient");
    			}
    		}
        }
        StringBuffer sb = new StringBuffer();
		sb.append("<!DOCTYPE html>");
		sb.append("<html lang='zh-cmn-Hans'>");
		sb.append("<head>");
		sb.append(" <meta charset='UTF-8'>");
		sb.append("        <meta http-equiv='pragma' content='no-cache'>");
		sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
		sb.append("        <meta http-equiv='expires' content='0'>");
		sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
		sb.append("        <meta name='format-detection' content='telephone=no'>");
		sb.append("        <meta name='format-detection' content='email=no'>");
		sb.append("        <meta name='format-detection' content='adress=no'>");
		// jsResourcePath is used directly here, unlike getPluginDefaultImage, which prefixes
		// websiteName.
		sb.append("<script src='"+jsResourcePath+"/jquery-1.11.3.min.js'></script>");
		sb.append("<script src='"+jsResourcePath+"/echarts-5.4.2.min.js'></script>");
		sb.append("</head>");
		sb.append("<body style='margin:0px;padding:0px;'>");
		// The div is sized in pixels so the page lays out at width by height for the engine.
		sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
		sb.append("</body>");
		sb.append("<script type='text/javascript'>");
		// 基于准备好的dom，初始化echarts实例
		sb.append("var myChart = echarts.init(document.getElementById('main'));");
		// 指定图表的配置项和数据
		sb.append("var option = ");
		sb.append(optionObject.toString() + ";");
		// 使用刚指定的配置项和数据显示图表。
		sb.append("myChart.setOption(option);");
		sb.append("</script>");
		sb.append("</html>");
		// The export root is three levels above tempPath. For example, tempPath
		// '/srv/efrs/WEB-INF/classes/temp' gives '/srv/efrs', so files go to
		// '/srv/efrs/export/<pathId>'. A shallower tempPath makes a getParentFile result null.
		File classPath = new File(tempPath).getParentFile();
		File webInf = classPath.getParentFile();
		File efrs = webInf.getParentFile();
		String efrsPath = efrs.getAbsolutePath();
		String exportPath = efrsPath + File.separator + "export";
		String exportIdPath = exportPath + File.separator + pathId;
		// A random UUID names the HTML and PNG pair, so concurrent exports into the same pathId
		// folder do not overwrite each other.
		UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".html";
        String htmlPath = exportIdPath + File.separator + fileName;
        String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";
        try {
        	File htmlFile = new File(htmlPath);
    		// The export/pathId folder must already exist. createNewFile does not create
    		// directories, and its failure lands in the catch as 'error'.
    		htmlFile.createNewFile();
    		// 写文件到本地
    		try (Writer writer = new BufferedWriter(new OutputStreamWriter(
    				new FileOutputStream(htmlFile), "UTF-8"))) {
    			writer.write(sb.toString());
    			writer.flush();
    		}
    		// Same slash normalization as getPluginDefaultImage: backslashes become forward
    		// slashes, then doubled slashes collapse to one.
    		htmlPath = htmlPath.replaceAll("\\\\", "/");
    		pngPath = pngPath.replaceAll("\\\\", "/");
    		htmlPath = htmlPath.replaceAll("//", "/");
    		pngPath = pngPath.replaceAll("//", "/");
    		// 调用引擎将html导出为图片
    		int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
			// Only a 0 result leads to reading the PNG. x and y were passed through as the origin,
			// unlike the 0,0 used for the default preview.
			if (result == 0) {
				// 做base64编码
				resultStr = FileToBase64.encodeBase64File(pngPath);
			} else {
				resultStr = "error";
			}
			// Both files are temporary here and are deleted after encoding, whatever the result.
			// The encoded string is the only output.
			if (htmlFile.exists()) {
				htmlFile.delete();
			}
			File pngFile = new File(pngPath);
			if (pngFile.exists()) {
				pngFile.delete();
			}
		} catch (Exception e) {
			resultStr = "error";
		}
		return resultStr;
	}
	
	private static String toScriptString(String text){
		String literal = JSON.toJSONString(String.valueOf(text));
		return literal.replace("<", "\\u003c").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}
	
	/**
	 * Emits raw as a JavaScript value. null becomes null, numbers and booleans are written as they
	 * are, and the texts true, false and null stay unquoted. Text that BigDecimal accepts after
	 * trimming is written in BigDecimal's string form; anything else becomes a quoted literal
	 * through toScriptString. For example, ' 2 ' gives 2, '1e3' gives 1E+3, and 'new' gives "new".
	 */
	private static String toScriptValue(Object raw){
		if(raw == null){
			return "null";
		}
		if(raw instanceof Number || raw instanceof Boolean){
			return String.valueOf(raw);
		}
		String text = raw.toString();
		if("true".equals(text) || "false".equals(text) || "null".equals(text)){
			return text;
		}
		try{
			return new BigDecimal(text.trim()).toString();
		}catch(NumberFormatException e){
			return toScriptString(text);
		}
	}
	
	/**
	 * 获取插件中文名字
	 * @return
	 */
	public static String getPluginName(){
		// Fixed display name of this chart type. The file-name stem comes separately from
		// getClassName.
		return "双折线图";
	}
	
	/**
	 * 获取插件类名
	 * @return
	 */
	public static String getClassName(){
		// Used as the stem of the preview files DLine.html and DLine.png. Changing it means
		// previously cached PNGs are no longer found.
		return "DLine";
	}
	
	public static void main(String[]args){
		
		// Prints the default option string to standard output.
		System.out.println(generateDefaultOption());
		
	}
	
	/**
	 * 插件合并，获取合并Option
	 * @param option
	 * @return mixedOption
	 */
	public static String getMixedOption(String option){
		// Puts the sample data back into a styled option. Each series and xAxis entry at the
		// default's indexes (two of each) gets the default's data array, and every other setting
		// in option is kept. option must parse and hold at least two series and two xAxis objects.
		JSONObject optionJson = JSONObject.parseObject(option);
		// The default is parsed fresh on each call, so the data arrays attached below are not
		// shared between calls.
		JSONObject defaultJson = JSONObject.parseObject(generateDefaultOption());
		//series处理开始
		JSONArray seriesDefaultArray = (JSONArray)defaultJson.get("series");
		JSONArray seriesOptionArray = (JSONArray)optionJson.get("series");
		for(int i=0;i<seriesDefaultArray.size();i++){
			JSONObject defaultSeries = seriesDefaultArray.getJSONObject(i);
			JSONObject optionSeries = seriesOptionArray.getJSONObject(i);
			optionSeries.put("data", defaultSeries.getJSONArray("data"));
		}
		//series处理结束
		//xAxis处理开始
		JSONArray xAxisDefaultArray = (JSONArray)defaultJson.get("xAxis");
		JSONArray xAxisOptionArray = (JSONArray)optionJson.get("xAxis");
		for(int i=0;i<xAxisDefaultArray.size();i++){
			JSONObject defaultXAxis = xAxisDefaultArray.getJSONObject(i);
			JSONObject optionXAxis = xAxisOptionArray.getJSONObject(i);
			optionXAxis.put("data", defaultXAxis.getJSONArray("data"));
		}
		//xAxis处理结束
		return optionJson.toString();
	}
	
}
