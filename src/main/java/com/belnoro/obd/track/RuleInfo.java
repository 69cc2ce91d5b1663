/*
 * Holds a parsed track-rule configuration as plain getter and setter classes that mirror the JSON
 * in the field comments: a list of icon files and a list of display schemes, each with a label, an
 * icon filter and a line colour made of a default and ranged colour rules. RuleManager parses JSON
 * into this class with JsonUtils.getRules and reads the schemes and line colours to build
 * per-label palettes. The nested classes are non-static inner classes, so each instance needs an
 * enclosing instance of its outer class.
 */
package com.belnoro.obd.track;

import java.util.List;

//@formatter:off
public class RuleInfo {

	/*"iconFiles": [
		{
			"iconCode"	: "a01",			//图标编码
			"fileName"	: "start.png",	//图标文件名
		}
	],*/
	private List<IconFilesEntity> iconFiles;
	
	/*"showSchemes": [ {//显示主题
		"lable"		: "焦点",				//显示项名称
		"icon"	: {
				"field"		: "GPRMC>7",	//字段名称及GPS字段码
				"filterAndPriority"		: ["a01","a02"],//“a01”逗号分隔表示优先级
		},
		"lineColor"	: {
			"field"		: "GPRMC>10",		//字段名称及GPS字段码
			"defaultColor": "#FFFEAD1F",	//默认的线颜色
			"colorRule": [
			{
				"color"	: "#FFFE441F",		//线颜色RGB （16进制）
				"rangeStart"	: 30,		//rangeStart至rangeEnd之间的数据显示此颜色
				"rangeEnd"	: 60,	
			}
			],
		}
	} ] 
	*/
	private List<ShowSchemesEntity> showSchemes;


	public void setIconFiles(List<IconFilesEntity> iconFiles) {
		this.iconFiles = iconFiles;
	}

	/**
	 * RuleManager.autoAnalysisRuleInfo iterates this list, so it must be non-null when that method
	 * runs.
	 */
	public void setShowSchemes(List<ShowSchemesEntity> showSchemes) {
		this.showSchemes = showSchemes;
	}

	public List<IconFilesEntity> getIconFiles() {
		return iconFiles;
	}

	public List<ShowSchemesEntity> getShowSchemes() {
		return showSchemes;
	}

	public class IconFilesEntity {
		private String iconCode;
		private String fileName;

		public void setIconCode(String iconCode) {
			this.iconCode = iconCode;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public String getIconCode() {
			return iconCode;
		}

		public String getFileName() {
			return fileName;
		}
	}

	public class ShowSchemesEntity {
		/**
		 * Used as the key for this scheme in RuleManager's maps, so two schemes with the same
		 * label collide there.
		 */
		private String lable;
		private IconEntity icon;
		/**
		 * Must be non-null, with a non-null colour rule list, for every scheme passed to
		 * RuleManager.autoAnalysisRuleInfo, which dereferences both.
		 */
		private LineColorEntity lineColor;

		public void setIcon(IconEntity icon) {
			this.icon = icon;
		}

		public void setLineColor(LineColorEntity lineColor) {
			this.lineColor = lineColor;
		}

		public void setLable(String lable) {
			this.lable = lable;
		}

		public IconEntity getIcon() {
			return icon;
		}

		public LineColorEntity getLineColor() {
			return lineColor;
		}

		public String getLable() {
			return lable;
		}

		public class IconEntity {
			private String field;
			private List<String> filterAndPriority;

			public void setField(String field) {
				this.field = field;
			}

			public void setFilterAndPriority(List<String> filterAndPriority) {
				this.filterAndPriority = filterAndPriority;
			}

			public String getField() {
				return field;
			}

			public List<String> getFilterAndPriority() {
				return filterAndPriority;
			}

		}

		public class LineColorEntity {
			private String field;
			/**
			 * Parsed with Color.parseColor into the last palette slot, and used by getMatchColor
			 * when no rule's range holds the value.
			 */
			private String defaultColor;
			private List<ColorRuleEntity> colorRule;

			public void setField(String field) {
				this.field = field;
			}

			public void setColorRule(List<ColorRuleEntity> colorRule) {
				this.colorRule = colorRule;
			}

			public void setDefaultColor(String defaultColor) {
				this.defaultColor = defaultColor;
			}

			public String getField() {
				return field;
			}

			public List<ColorRuleEntity> getColorRule() {
				return colorRule;
			}

			public String getDefaultColor() {
				return defaultColor;
			}

			public class ColorRuleEntity {
				private String color;
				/**
				 * RuleManager.getMatchColor excludes rangeStart and includes rangeEnd: with rules
				 * 0 to 30 and 30 to 60, a value of 30 takes the first rule and 30.5 the second.
				 */
				private int rangeStart;
				private int rangeEnd;

				public void setColor(String color) {
					this.color = color;
				}

				public void setRangeStart(int rangeStart) {
					this.rangeStart = rangeStart;
				}

				public void setRangeEnd(int rangeEnd) {
					this.rangeEnd = rangeEnd;
				}

				public String getColor() {
					return color;
				}

				public int getRangeStart() {
					return rangeStart;
				}

				public int getRangeEnd() {
					return rangeEnd;
				}

			}
		}
	}
	//@formatter:on
}
