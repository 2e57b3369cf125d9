/*
 * Exercises DLine's static plugin entry points: default and mixed preview images, the plugin file,
 * the JSON data file, PNG export, and restoring sample data. Each test works inside a fresh JUnit
 * temporary folder, which serves as DLine's working directory. The option helper builds one
 * two-group line chart template, and assertFilled checks how DLine spreads its comma lists into
 * series, axes and legend. Several tests place a three-byte DLine.png in the folder to show that
 * an existing image is returned as-is instead of rendered.
 */
package com.solronor.plugin;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DLineTest {
	@TempDir
	Path dir;

	/** 宿主交给插件的 option：ECharts getOption() 的结果加上插件自己的键 */
	static String option(String valueData) {
		// Uses fastjson's lenient syntax (unquoted keys, single quotes). Group one pairs
		// categoryData c1,c1,c2,c2 with seriesData A,B,A,B; group two, with the 1 suffix, pairs
		// d1,d2 with C,C and values 5,6. The template's own series, legend and axis data are what
		// DLine must replace.
		JSONObject o = JSONObject.parseObject("{animation:false,legend:[{data:['a']}],"
				+ "xAxis:[{type:'category',data:['x']},{type:'category',data:['x']}],yAxis:[{},{}],"
				+ "series:[{name:'a',type:'line',data:[1]},{name:'b',type:'line',data:[2]}],"
				+ "backgroundColor:{__canvasGradient:{},type:'linear'},"
				+ "categoryData:'c1,c1,c2,c2',seriesData:'A,B,A,B',categoryData1:'d1,d2',seriesData1:'C,C',valueData1:'5,6',"
				+ "labelFormatter:'{c}',labelFormatter1:'{c}%',showSeriesLabel:'true',showSeriesLabel1:'false',"
				+ "stack:'true',smooth1:'true',defCode:\"{series:[{symbol:'circle'}]}\"}");
		// Only valueData varies, so the same template covers the filled, empty and all-zero cases.
		o.put("valueData", valueData);
		return o.toString();
	}

	/**
	 * hyperLink holds an array as a JSON string. The VALUE placeholder in repaintRegions must
	 * become the clicked point's value in the generated script.
	 */
	static final String REPORT_INFO = "{hyperLink:\"[{Params:'p=CATEGORY;',OpterationType:1}]\",repaintRegions:\"{Params:'r=VALUE'}\"}";

	static BufferedImage png(String base64) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
	}

	@Test
	void defaultImageIsExportedThenReused() throws Exception {
		String platform = "{websiteName:'http://localhost',jsResourcePath:'/js'}";
		Map<String, String> r = DLine.getPluginDefaultImage(120, 80, dir.toString(), "", platform);
		assertEquals("success", r.get("state"));
		BufferedImage image = png(r.get("imageCode"));
		assertEquals(120, image.getWidth());
		assertEquals(80, image.getHeight());
		assertEquals(DLine.generateDefaultOption(), r.get("option"));
		// The export must not leave its temporary HTML file behind.
		assertFalse(Files.exists(dir.resolve("DLine.html")));

		// The bytes 01 02 03 encode to AQID, so that result proves the existing DLine.png is
		// returned unchanged rather than rendered again.
		Files.write(dir.resolve("DLine.png"), new byte[] {1, 2, 3});
		r = DLine.getPluginDefaultImage(120, 80, dir.toString(), "", platform);
		assertEquals("AQID", r.get("imageCode"));

		// Platform text that is not JSON fails even though DLine.png now exists.
		assertEquals("failed", DLine.getPluginDefaultImage(120, 80, dir.toString(), "", "not json").get("state"));
	}

	@Test
	void mixedImageTakesRealDataAndDropsSampleData() throws Exception {
		String realData = "{categoryData:'Q1',seriesData:'S',valueData:'9',categoryData1:'Q2',seriesData1:'T',valueData1:'8'}";
		// Unlike the default image, the mixed image fails when DLine.png is absent instead of
		// exporting one.
		assertEquals("failed", DLine.getPluginMixedImage(option("1,2,3,4"), realData, 10, 10, dir.toString(), "{}").get("state"));

		Files.write(dir.resolve("DLine.png"), new byte[] {1, 2, 3});
		Map<String, String> r = DLine.getPluginMixedImage(option("1,2,3,4"), realData, 10, 10, dir.toString(), "{}");
		assertEquals("success", r.get("state"));
		assertEquals("AQID", r.get("imageCode"));
		// The returned option takes realData's keys, drops the template's sample data arrays, and
		// turns animation back on (the template had false).
		JSONObject o = JSONObject.parseObject(r.get("option"));
		assertEquals("Q1", o.get("categoryData"));
		assertEquals("8", o.get("valueData1"));
		assertFalse(o.getJSONArray("xAxis").getJSONObject(1).containsKey("data"));
		assertFalse(o.getJSONArray("series").getJSONObject(0).containsKey("data"));
		assertFalse(o.getJSONArray("legend").getJSONObject(0).containsKey("data"));
		assertEquals(Boolean.TRUE, o.get("animation"));
	}

	@Test
	void pluginHtmlHoldsFilledChartAndHandlers() throws Exception {
		assertEquals(0, DLine.generatePluginHtml("/js", option("1,2,3,4"), 300, 200, dir.resolve("r.html").toString(), REPORT_INFO));
		JSONObject plugin = JSONObject.parseObject(Files.readString(dir.resolve("r.plugin")));
		// The digits in the dom's main_ id suffix every script variable, so they are pulled out to
		// locate option_, myChart_ and hyperLinkArray_.
		String id = plugin.getString("dom").replaceAll(".*id='main_(\\d+)'.*", "$1");
		assertEquals("[\"/js/jquery-1.11.3.min.js\",\"/js/echarts-5.4.2.min.js\"]", plugin.getString("js"));
		String script = plugin.getString("script");
		String prefix = "var option_" + id + " = ";
		// The text between the option assignment and the setOption call must parse as JSON for
		// this slice to work.
		JSONObject o = JSONObject.parseObject(script.substring(script.indexOf(prefix) + prefix.length(), script.indexOf(";myChart_" + id + ".setOption")));
		assertFilled(o);
		assertTrue(script.contains("Link.Fn.hyperlink(hyperLinkArray_" + id));
		// r=VALUE becomes 'r=' + params.value + ';', so the value is filled in at click time and a
		// semicolon is appended.
		assertTrue(script.contains("Link.Fn.regionLink(this,1,'{\"Params\":\"r=' + params.value + ';\"}'"));
		assertTrue(script.contains("$('#main_" + id + "').on('dblclick'"));

		// With empty report info neither link handler appears, but the layerOpen handler is still
		// emitted.
		assertEquals(0, DLine.generatePluginHtml("/js", option("1,2,3,4"), 300, 200, dir.resolve("n.html").toString(), "{}"));
		script = JSONObject.parseObject(Files.readString(dir.resolve("n.plugin"))).getString("script");
		assertFalse(script.contains("Link.Fn.hyperlink") || script.contains("regionLink"));
		assertTrue(script.contains("Link.Fn.layerOpen"));
	}

	/** 两组数据按 i+j*seriesCount 铺开后的 option */
	static void assertFilled(JSONObject o) {
		JSONArray series = o.getJSONArray("series");
		// Worked trace with seriesCount 2: value index i+j*2 gives series A positions 0 and 2
		// (1,3) and series B positions 1 and 3 (2,4); group two adds series C (5,6), making three
		// in place of the template's two.
		assertEquals(3, series.size());
		assertEquals("[\"1\",\"3\"]", series.getJSONObject(0).getString("data"));
		assertEquals("[\"2\",\"4\"]", series.getJSONObject(1).getString("data"));
		// defCode's series entry merges by position, so only the first series gets the symbol.
		assertEquals("circle", series.getJSONObject(0).getString("symbol"));
		assertNull(series.getJSONObject(1).get("symbol"));
		assertEquals("总量", series.getJSONObject(1).getString("stack"));
		assertEquals(Boolean.TRUE, series.getJSONObject(0).getJSONObject("label").get("show"));
		JSONObject second = series.getJSONObject(2);
		assertEquals("[\"5\",\"6\"]", second.getString("data"));
		assertEquals(1, second.getIntValue("xAxisIndex"));
		assertEquals(1, second.getIntValue("yAxisIndex"));
		assertEquals(Boolean.TRUE, second.get("smooth"));
		assertNull(second.get("stack"));
		assertEquals(Boolean.FALSE, second.getJSONObject("label").get("show"));
		// Legend names from both groups are merged and deduplicated; axis categories are
		// deduplicated per group.
		assertEquals("[\"A\",\"B\",\"C\"]", o.getJSONArray("legend").getJSONObject(0).getString("data"));
		assertEquals("[\"c1\",\"c2\"]", o.getJSONArray("xAxis").getJSONObject(0).getString("data"));
		assertEquals("[\"d1\",\"d2\"]", o.getJSONArray("xAxis").getJSONObject(1).getString("data"));
		assertFalse(o.getJSONObject("backgroundColor").containsKey("__canvasGradient"));
	}

	@Test
	void emptyOrAllZeroValuesAreRefused() {
		String path = dir.resolve("r.html").toString();
		// An empty list, four zeros and a single zero are all refused with code 1, and no plugin
		// file is written.
		assertEquals(1, DLine.generatePluginHtml("/js", option(""), 300, 200, path, "{}"));
		assertEquals(1, DLine.generatePluginHtml("/js", option("0,0,0,0"), 300, 200, path, "{}"));
		assertEquals(1, DLine.generatePluginHtml("/js", option("0"), 300, 200, path, "{}"));
		assertFalse(Files.exists(dir.resolve("r.plugin")));
	}

	@Test
	void pluginDataWritesFilledOption() throws Exception {
		Path data = dir.resolve("data.json");
		assertEquals(0, DLine.generatePluginData("/js", option("1,2,3,4"), 300, 200, data.toString(), "{}"));
		assertFilled(JSONObject.parseObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)));
	}

	@Test
	void pluginPngIsExportedAndCleanedUp() throws Exception {
		// The export folder is found from the classes path: the web/export/p1 sibling must end up
		// empty, so DLine removes its temporary files there.
		Path classes = Files.createDirectories(dir.resolve("web/WEB-INF/classes/plug"));
		Path export = Files.createDirectories(dir.resolve("web/export/p1"));
		BufferedImage image = png(DLine.generatePluginPng("/js", option("1,2,3,4"), 300, 200, classes.toString(), 0, 0, "p1"));
		assertEquals(300, image.getWidth());
		assertEquals(200, image.getHeight());
		try (var files = Files.list(export)) {
			assertEquals(0, files.count());
		}
		// All-zero values return the literal string error instead of Base64.
		assertEquals("error", DLine.generatePluginPng("/js", option("0,0,0,0"), 300, 200, classes.toString(), 0, 0, "p1"));
	}

	@Test
	void mixedOptionRestoresSampleData() {
		// getMixedOption puts the default option's sample data back into the first two series and
		// both x axes.
		JSONObject o = JSONObject.parseObject(DLine.getMixedOption(option("1,2,3,4")));
		JSONObject def = JSONObject.parseObject(DLine.generateDefaultOption());
		for (int i = 0; i < 2; i++) {
			assertEquals(def.getJSONArray("series").getJSONObject(i).get("data"), o.getJSONArray("series").getJSONObject(i).get("data"));
			assertEquals(def.getJSONArray("xAxis").getJSONObject(i).get("data"), o.getJSONArray("xAxis").getJSONObject(i).get("data"));
		}
		assertEquals(12, o.getJSONArray("xAxis").getJSONObject(1).getJSONArray("data").size());
	}
}
