/*
 * Expands placeholders in a string: ${key} becomes a parameter value and name(arg) becomes a
 * method value, and blocks may nest. execute matches the four bracket tokens with one regex.
 * findNextScriptKey walks the matches and builds a backward-linked chain of ScriptKey nodes, and
 * each opener's resolve stores its substitution on the closing node, linked back to the opener.
 * queryContent then joins literal text and substitutions from the end node back to the start. The
 * matcher field is shared by this recursion, so an instance must not run execute concurrently.
 */
package com.belnoro.obd.util.webview;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 脚本辅助类：判断解析后的字符串对象
 * 
 */
public class ScriptHelper implements ScriptValueGetter {

	// 匹配结果类,在execute()中负责结果初始化
	private Matcher matcher = null;
	// 脚本字符串
	private String mScriptStr = null;
	/**
	 * Fallback consulted after the built-in keys; with none set, unknown keys give an empty string
	 * and method calls give no content.
	 */
	private ScriptValueGetter valueGetter = null;

	/***
	 * 脚本辅助类：判断解析后的字符串对象
	 * 
	 * @param urlStr
	 *            要解析的url
	 */
	public ScriptHelper(String urlStr) {
		mScriptStr = urlStr;
	}

	/**
	 * Built-in keys are checked first and win over valueGetter, which only sees the remaining
	 * keys, such as user_id. The result is never null: a key that neither source knows yields an
	 * empty string.
	 */
	@Override
	public String getParameterValue(String key) {
		String parameterValue = null;
		if ("mac".equals(key)) {
			parameterValue = "AndroidUtil.getMACBetter()";
		} else if ("imei".equals(key)) {
			parameterValue = "NaviApplication.getInstance().getIMEI()";
		} else if ("imsi".equals(key)) {
			parameterValue = "NaviApplication.getInstance().getIMSI()";
		} else if ("versionCode".equals(key)) {
			parameterValue = ""
					+ "NaviApplication.getInstance().getVersion()";
		} else if ("channelName".equals(key)) {
			parameterValue = "NaviApplication.getInstance().getChannel()";
		} else if ("appCode".equals(key)) {// APPCODE
			parameterValue = "obd_android";
		} else if ("cityName".equals(key)) {
			parameterValue = "全国";
		}
		if (parameterValue == null && valueGetter != null) {
			parameterValue = valueGetter.getParameterValue(key);
		}

		return (parameterValue == null) ? "" : parameterValue;
	}

	/**
	 * A null result, or no getter at all, leaves the closing node's content empty, because
	 * setContent ignores null.
	 */
	@Override
	public String getMethodValue(String methodName, String parameter) {
		if (valueGetter != null) {
			return valueGetter.getMethodValue(methodName, parameter);
		}
		return null;
	}

	/**
	 * [解析器]<br>
	 * <ul>
	 * <li>1.解析字符串中所有脚本的值
	 * <li>2.再替换串中的值
	 * <li>3.返回替换完所有值的串
	 * </ul>
	 * 
	 * @return 完整的替换后的串
	 */
	public String execute() {
		// A RuntimeException, such as the one resolve throws for an unclosed or mismatched block,
		// makes this return the input unchanged. Example: a${user_id}b with userId 42 matches ${
		// at 1 and } at 10; the block resolves to 42 and the final walk gives a42b.
		try {
			String scriptKeyRegexs = allScriptKeyRegex();
			// 脚本的正则表达式
			Pattern pattern = Pattern.compile(scriptKeyRegexs);
			matcher = pattern.matcher(mScriptStr);
			// 开始的占位脚本
			ScriptKey startScriptKey = new ScriptKey(0, 0,
					ScriptKeyType.SCRIPT_START, null);
			ScriptKey nextScriptKey = startScriptKey;
			// 所有脚本KEY已经找出来
			while (!(ScriptKeyType.SCRIPT_END.equals(nextScriptKey
					.getScriptKeyType()))) {
				// findNextScriptKey already recurses past resolved blocks, so this loop only
				// repeats after a closer that has no opener; it ends at the end node.
				nextScriptKey = findNextScriptKey(nextScriptKey);
			}
			// 根据已正确构建出的各个脚本KEY构建出新的串。
			return nextScriptKey.queryContent(startScriptKey);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return mScriptStr;
	}

	/**
	 * 递归找出下一个脚本KEY
	 * 
	 * @param preScriptKey
	 *            前一脚本,并将下个脚本指定为preScriptKey的子脚本。
	 * @return 下一个脚本KEY
	 */
	private ScriptKey findNextScriptKey(ScriptKey preScriptKey) {
		// Returns the next token that closes the current level: either a closer without contentSK
		// or the end node at the string length. An opener is resolved on the spot and returns its
		// closer with contentSK set, so the search recurses from that closer; nested blocks are
		// therefore finished before their outer closer.
		ScriptKey returnKey = null;
		if (matcher.find()) {
			String group = matcher.group();
			int start = matcher.start();
			int end = matcher.end();
			ScriptKeyType scriptKeyType = ScriptKeyType.convert(group);
			if (Log.isLoggable(LogTag.SCRIPT, 2)) {
				Log.d(LogTag.SCRIPT, " -->> group=" + group + ",start=" + start
						+ ",end=" + end + ",scriptKeyType=" + scriptKeyType);
			}
			ScriptKey nextScriptKey = new ScriptKey(start, end, scriptKeyType,
					preScriptKey);
			returnKey = scriptKeyType.resolve(this, nextScriptKey);
			if ((returnKey.getContent() != null)
					&& (returnKey.getContentSK() != null)) {
				// 该脚本KEY已闭合并取到值，以它作为preScriptKey继续递归解析下个脚本KEY
				returnKey = findNextScriptKey(returnKey);
			}
		} else {
			returnKey = new ScriptKey(getScriptStr().length(), getScriptStr()
					.length(), ScriptKeyType.SCRIPT_END, preScriptKey);
		}
		return returnKey;
	}

	/**
	 * 匹配所有可能的脚本key.
	 * 
	 * @return 返回常见的正则表达式“|”逻辑联接
	 */
	private String allScriptKeyRegex() {
		// Joins the regexes of the types that have one with |, giving a single pattern that
		// matches ${, }, ( and ).
		StringBuilder scriptKeyRegexs = new StringBuilder();
		ScriptKeyType scriptKeyTypes[] = ScriptKeyType.values();
		for (int i = 0; i < scriptKeyTypes.length; i++) {
			// 占位类型没有正则表达式，跳过
			if (scriptKeyTypes[i].regex() == null) {
				continue;
			}
			if (scriptKeyRegexs.length() != 0) {
				scriptKeyRegexs.append("|");
			}
			scriptKeyRegexs.append(scriptKeyTypes[i].regex());
		}
		return scriptKeyRegexs.toString();
	}

	/***
	 * 获取当前脚本辅助对象中的脚本串
	 * 
	 * @return 脚本串
	 */
	public String getScriptStr() {
		return mScriptStr;
	}

	/***
	 * 设置获取脚本的值的对象
	 * 
	 * @param valueGetter
	 *            ScriptValueGetter接口实体
	 */
	public void setValueGetter(ScriptValueGetter valueGetter) {
		this.valueGetter = valueGetter;
	}

	/**
	 * 脚本KEY类 Key - Value<br>
	 * ${LV1-1.${LV2-3}}<span align=right>LV1-1 Key<br>
	 * LV2-3 Value</span><br>
	 * 
	 */
	private class ScriptKey {
		// K所在串中的开始位置
		private int start = 0;
		// K所在串中的结束位置
		private int end = 0;
		// K的类型
		private ScriptKeyType scriptKeyType = null;
		// 前一个K
		private ScriptKey prevSK = null;
		// /接值时值是由多段串组成的，所以存放接上去的值
		private StringBuilder content = new StringBuilder();
		// 接上来的值，解决多屡屡K后引用前一个K是在递归下穿时发生的就的现场找回
		private ScriptKey contentSK = null;

		private ScriptKey(int start, int end, ScriptKeyType scriptKeyType,
				ScriptKey preScriptKey) {
			super();
			this.start = start;
			this.end = end;
			this.scriptKeyType = scriptKeyType;
			this.prevSK = preScriptKey;

		}

		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}

		public ScriptKeyType getScriptKeyType() {
			return scriptKeyType;
		}

		public ScriptKey getPrevSK() {
			return prevSK;
		}

		public String getContent() {
			return this.content.toString();
		}

		/**
		 * Null is ignored, so a null from a getter leaves the node's content empty.
		 */
		public void setContent(String content) {
			if (content != null) {
				this.content.replace(0, this.content.length(), content);
			}
		}

		public void appendFirst(String content) {
			if (content != null) {
				this.content.insert(0, content);
			}
		}

		public void appendLast(String content) {
			if (content != null) {
				this.content.append(content);
			}
		}

		public ScriptKey getContentSK() {
			return contentSK;
		}

		public void setContentSK(ScriptKey contentSK) {
			this.contentSK = contentSK;
		}

		/***
		 * 判断两个脚本KEY之间是否有"("<br>
		 * 
		 * @param lastSK
		 *            最小的脚本KEY作为切割线
		 * @return true 两个脚本之间有"("<br>
		 *         false 两个脚本之间没有"("
		 */
		public boolean betweenContainParenthesis(ScriptKey lastSK) {
			// Walks back from this closer, jumping over each nested block through the
			// predecessor's contentSK to that block's opener, and reports whether such an opener
			// is a (. Stops at lastSK or at a predecessor without a link.
			ScriptKey sk = this;
			ScriptKey prevSK = this.getPrevSK();
			boolean isContainPTSK = false;
			boolean isTouch = true;
			while (isTouch) {
				if (sk.getScriptKeyType() == ScriptKeyType.PARENTHESIS_START) {
					isContainPTSK = true;
					break;
				}
				if (prevSK == lastSK) {
					isTouch = false;
					break;
				}
				sk = prevSK.getContentSK();
				if (sk != null) {
					prevSK = sk.getPrevSK();
				} else {
					isTouch = false;
					break;
				}
			}
			return isContainPTSK;
		}

		/***
		 * 获取两个脚本KEY之间的串，除了自己和前K之外<br>
		 * 前K<----------<----------X<--Key1<--Key2<--Key3<--Key4<-..-<--Key6<--Key7<--Key8-X-<--KeyN<--new
		 * this;<br>
		 * 每个Key的中间括号内为正常必要字符<br>
		 * 
		 * @param lastSK
		 *            最后一个脚本，栈中的前一个脚本
		 * @return 返回它们之间非脚本Key的字符串
		 */
		public String betweenContent(ScriptKey lastSK) {

			// Literal text from the end of lastSK to the start of this token; the start node ends
			// at 0.
			return getScriptStr().substring(lastSK.getEnd(), this.getStart());
		}

		/***
		 * 查询脚本Content的方法中<br>
		 * 从自己开始查找前K，再通过引用上的K关系查找前前K。。<br>
		 * 前K<----------<----------X<--Key1<--Key2<--Key3<--Key4<-..-<--Key6<--Key7<--Key8-X-<--KeyN<--new
		 * this;<br>
		 * 每个Key的中间括号内为正常必要字符 ,X处的字符不是必要的,应该丢掉<br>
		 * 结果:
		 * <p align="center">
		 * {前K.start:前K.end}（方法或参数），Key1.start:Key1.end}（方法或参数），Key2.start:Key2.end}（方法或参数）,Key3.start:Key3.end}（方法或参数）,Key4<br>
		 * ....Key6.start:Key6.end}<br>
		 * Key7.start:Key7.end2}<br>
		 * Key8(中括号内的值)<br>
		 * </p>
		 * 
		 * @param lastSK
		 *            作为左边的
		 * @return 重新修正后的可以继续替换值的String
		 */
		public String queryContent(ScriptKey lastSK) {
			// Builds the text right to left: each step prepends the literal text before sk, then
			// the predecessor's stored content, which for a closed nested block is its
			// substitution. Text right before a ( is skipped, because it is the method name the
			// call consumed. Example: for a${user_id}b it prepends b, then 42, then jumps to ${
			// and prepends a, giving a42b.
			ScriptKey sk = this;
			StringBuilder result = new StringBuilder();
			ScriptKey prevSK = this.getPrevSK();
			boolean isTouch = true;
			while (isTouch) {
				if (sk.getScriptKeyType() != ScriptKeyType.PARENTHESIS_START) {
					result.insert(0, sk.betweenContent(prevSK));
				}
				result.insert(0, prevSK.getContent());
				if (prevSK == lastSK) {
					isTouch = false;
					break;
				}
				sk = prevSK.getContentSK();
				if (sk != null) {
					prevSK = sk.getPrevSK();
				} else {
					isTouch = false;
					break;
				}
			}
			return result.toString();
		}
	}

	/**
	 * The four bracket types carry a symbol and a regex and drive parsing; the last two only mark
	 * the ends of the chain.
	 */
	private enum ScriptKeyType {

		/**
		 * Resolves ${...} and stores the result on the } node, whose contentSK points at this ${
		 * so that later walks skip the whole block.
		 */
		DOLLAR_PARENTHESIS_START("${", "[$][{]", ScriptKeyType.ACTION_TYPE_CONTINUE) {
			@Override
			ScriptKey resolve(ScriptHelper scriptHelper,
					ScriptKey preScriptKey) {
				ScriptKey nextSK = scriptHelper.findNextScriptKey(preScriptKey);
				// 下一个脚本KEY必须是 }
				if (DOLLAR_PARENTHESIS_END != nextSK.getScriptKeyType()) {
					// Reaching the end node or a ) here means the block is unclosed or mismatched;
					// execute catches this. The message quotes up to ten characters around the
					// token.
					throw new RuntimeException("script key not a \""
							+ DOLLAR_PARENTHESIS_END.symbol() + "\"."
							+ " nearby "
							+ scriptHelper.getScriptStr().substring(
									nextSK.getStart() > 10 ? nextSK.getStart()
											- 10 : 0,
									nextSK.getEnd() < scriptHelper
											.getScriptStr().length() - 10 ? nextSK
											.getEnd() + 10
											: scriptHelper.getScriptStr()
													.length()) + " .");
				}
				// Example: ${f(x)} has a ( at this level, so the block becomes whatever
				// getMethodValue(f, x) returned and no parameter lookup happens.
				if (nextSK.betweenContainParenthesis(preScriptKey)) {
					String lastContent = nextSK.queryContent(preScriptKey);
					nextSK.setContent(lastContent);
					nextSK.setContentSK(preScriptKey);

				} else {
					// 其间没有 "("
					String parmaterValue = nextSK.queryContent(preScriptKey);
					// With no ( inside, the joined text is the key; nested ${} blocks contribute
					// their values, so ${a${b}} looks up a followed by b's value.
					String result = scriptHelper
							.getParameterValue(parmaterValue);
					nextSK.setContent(result);
					nextSK.setContentSK(preScriptKey);
				}
				return nextSK;
			}
		},
		DOLLAR_PARENTHESIS_END("}", "[}]", ScriptKeyType.ACTION_TYPE_BACK) {
			@Override
			ScriptKey resolve(ScriptHelper scriptHelper, ScriptKey preScriptKey) {
				// Returns its own node; the enclosing opener's resolve checks its type and fills
				// it.
				return preScriptKey;
			}
		},
		/**
		 * Resolves name(arg): the name is the literal text between the previous token and this (,
		 * the argument is the joined text up to ), and getMethodValue's result goes on the ) node.
		 */
		PARENTHESIS_START("(", "[(]", ScriptKeyType.ACTION_TYPE_CONTINUE) {
			@Override
			ScriptKey resolve(ScriptHelper scriptHelper, ScriptKey preScriptKey) {
				ScriptKey nextSK = scriptHelper.findNextScriptKey(preScriptKey);
				// 下一个脚本KEY必须是 )
				if (PARENTHESIS_END != nextSK.getScriptKeyType()) {
					throw new RuntimeException("script key not a \""
							+ PARENTHESIS_END.symbol() + "\"." + " nearby "
							+ nextSK.getStart() + " .");
				}
				// Taken from the predecessor's end, so in ${f(x)} the name is f, starting right
				// after the ${ token.
				String methodName = preScriptKey.betweenContent(preScriptKey
						.getPrevSK());
				String parmaterValue = nextSK.queryContent(preScriptKey);
				String result = scriptHelper.getMethodValue(methodName,
						parmaterValue);
				nextSK.setContent(result);
				nextSK.setContentSK(preScriptKey);

				return nextSK;
			}
		},
		PARENTHESIS_END(")", "[)]", ScriptKeyType.ACTION_TYPE_BACK) {
			@Override
			ScriptKey resolve(ScriptHelper scriptHelper, ScriptKey preScriptKey) {
				return preScriptKey;
			}
		},
		/**
		 * With no regex these are left out of the pattern and never matched; they only serve as
		 * the start and end nodes.
		 */
		SCRIPT_START {
			@Override
			ScriptKey resolve(ScriptHelper scriptHelper, ScriptKey preScriptKey) {
				return null;
			}
		},
		SCRIPT_END {
			@Override
			ScriptKey resolve(ScriptHelper scriptHelper, ScriptKey preScriptKey) {
				return null;
			}
		};

		/**
		 * 返回脚本key
		 * 
		 * @return 脚本key的字符串值
		 */
		String symbol() {
			return mSymbol;
		}

		/** 标识到上一级动作 */
		private static final int ACTION_TYPE_BACK = 0;
		/** 标识继续解析递归注入 */
		private static final int ACTION_TYPE_CONTINUE = 1;

		/**
		 * 获取动作类型
		 * 
		 * @return 0返回上一级，1继续解析递归
		 */
		int actionType() {
			return mActionType;
		}

		/**
		 * 正则表达式
		 * 
		 * @return 正则表达式
		 */
		String regex() {
			return mRegex;
		}

		/***
		 * (关键方法)处理脚本Key的新位置值作为一个新的开始<br>
		 * 
		 * @param scriptHelper
		 *            脚本管理类
		 * @param preScriptKey
		 *            脚本Key<br>
		 *            前K<----------<----------P<--Key1<--Key2<--Key3<--Key4<-..-<--Key6<--Key7<--Key8-P-<--KeyN<--new
		 *            this;<br>
		 *            每个Key的中间括号内为正常必要字符<br>
		 * @return 处理后的脚本Key
		 */
		abstract ScriptKey resolve(ScriptHelper scriptHelper,
				ScriptKey preScriptKey);

		/** 脚本key的字符串值 */
		private String mSymbol = null;
		/** 字符串的正则表达 */
		private String mRegex;
		/** 标识该KEY解析后是要继续解析还是返回上一级去 */
		private int mActionType = ACTION_TYPE_CONTINUE;

		private ScriptKeyType() {
		}

		private ScriptKeyType(String symbol, String regex, int actionType) {
			this();
			mSymbol = symbol;
			mRegex = regex;
			mActionType = actionType;
		}

		/***
		 * 根据脚本KEY的值找寻枚举类值结果，找不到返回null
		 * 
		 * @param str
		 *            脚本KEY的字符串值
		 * @return 枚举类型值
		 */
		public static ScriptKeyType convert(String str) {
			ScriptKeyType scriptKeyTypes[] = ScriptKeyType.values();
			for (int i = 0; i < scriptKeyTypes.length; i++) {
				if (scriptKeyTypes[i].symbol().equals(str)) {
					return scriptKeyTypes[i];
				}
			}
			return null;
		}

	}
}
