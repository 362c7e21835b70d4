/*
 * Publishes logging context as system properties and, through the no-argument initLog(), prints
 * the artifact name and version of the application that called it. That method walks the stack to
 * find its caller's class, then checks the URL of the class resource. A file: URL sends it to
 * loadLoaclFile, which parses the pom.xml two directories above the classpath root. Any other URL
 * sends it to loadFile, which reads pom.properties entries from the jar's Maven metadata. Both
 * append maps to the static packageVersion list that initLog then prints, and failures are printed
 * without stopping the call.
 */
package com.evtevia.ami.config.log;

import com.evtevia.ami.config.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.maven.model.Model;
import org.apache.maven.model.Parent;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogHelper implements Serializable {
	private static final Logger LOG            = LoggerFactory.getLogger(LogHelper.class);
	private static final long   serialVersionUID = 1L;
	public static final String  BUSINESS_NAME  = "businessName";
	public static final String  RUN_MODE       = "runMode";
	private static final String LOF_FILE       = "log.file";
	public static final String  APP_ID         = "appId";
	public static final String  NODE_INFO      = "nodeInfo";
	private static Set<String> loadAssembly = new TreeSet<>();

	/**
	 * Only sets the businessName system property; System.setProperty throws NullPointerException
	 * for a null value.
	 */
	@Deprecated
	public static void initLog (String businessName) {
		System.setProperty(LogHelper.BUSINESS_NAME, businessName);
	}

	/**
	 * 扩展方法，增加运行模式入参和日志路径拆分，方便日志打印
	 *
	 * @param businessName 业务名称
	 * @param runMode 运行模式
	 * */
	@Deprecated
	public static void initLog (String businessName, String runMode) {
        // Both arguments must be non-null because System.setProperty rejects null values. The ids
        // come from the log.file property: "/logs/application_12_3/container_45/out.log" gives
        // appId "12_3" and nodeInfo "45", and an unset property or a path without those segments
        // gives empty strings.
        System.setProperty(LogHelper.BUSINESS_NAME, businessName);
        System.setProperty(LogHelper.RUN_MODE, runMode);
        String logFile = System.getProperty(LOF_FILE);
        System.setProperty(LogHelper.APP_ID, extract(logFile, "(?<=/application_).+?(?=/)"));//提取applicationId
        System.setProperty(LogHelper.NODE_INFO, extract(logFile, "(?<=/container_).+?(?=/)"));//提取containerId
    }

	/**
	 * Returns the first match, or "" when target is null or nothing matches; the lookarounds keep
	 * the prefix and the closing slash out of the result, and the lazy .+? stops at the first
	 * following slash.
	 */
	@Deprecated
	private static String extract(String target, String regex) {
        if (target == null) {
            return "";
        }
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(target);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

	/**
	 * One map per artifact found, printed by initLog; entries are appended on every initLog() call
	 * and none are removed.
	 */
	private static List<Map<String,String>> packageVersion = new ArrayList<>();
	/**
	 * 无入参版本，自动从调用者工程取组件名称和版本号
	 */
	public static void initLog() {
		// Stays false unless the URL starts with "file:", so jar and any other scheme go to
		// loadFile.
		boolean localType = false;
		try{
			StackTraceElement stackTraceElement = getMain();
			if(stackTraceElement==null){
				return;
			}
			Class clazz = null;
			String classs = "";
			String className = "";
			if (stackTraceElement != null) {
				className = stackTraceElement.getClassName();
				String[] split = className.split("[.]");
				// getResource with a bare file name resolves against the class's own package, so
				// com.x.App looks up "App.class" inside com/x/.
				classs = split[split.length-1]+".class";
				clazz = Class.forName(className);
				URL url = clazz.getResource(classs);
				String startPath = url.toString();
				if(startPath.startsWith("jar:")){
					localType = false;
				}else if(startPath.startsWith("file:")){
					localType = true;
				}
			}

			if(localType){
				loadLoaclFile(clazz);
			}else{
				loadFile(clazz,className);
			}

		}catch (Exception ex){
			ex.printStackTrace();
		}

		// The banner appears only when at least one artifact was found.
		if(packageVersion.size()>0){
			System.out.println("【 特 别 鸣 谢 】 : Spring、nacos、sentinel、示例平台团队、示例科技公司");
			System.out.println("【 服 务 厂 商 】 : 示例科技公司");
		}

		for(int i=0;i<packageVersion.size();i++){
			Map<String,String> version = packageVersion.get(i);
			if(!version.isEmpty()){
				System.out.println("【 名      称 】 ："+version.get("artifactId"));
				System.out.println("【 版      本 】 ："+version.get("version"));
			}
		}
	}

	private static StackTraceElement getMain(){
		// Frame 0 is getMain itself. Called from initLog the frames are getMain, initLog, caller,
		// so the caller is frame 2; called via loadFile they are getMain, loadFile, initLog,
		// caller, which gives frame 3.
		StackTraceElement[] stacks = new Throwable().getStackTrace();
		StackTraceElement stackTraceElement = null;
		String classsName = LogHelper.class.getName();
		int index = 0;
		for(int i=0;i<stacks.length;i++){
			StackTraceElement stack = stacks[i];
			// When initLog is not on the stack, index stays 0 and frame 1 is used.
			if(classsName.equals(stack.getClassName()) && stack.getMethodName().equals("initLog")){
				index = i;
				break;
			}
		}
		// The frame just above initLog is its caller.
		stackTraceElement = stacks[index+1];
		return stackTraceElement;
	}

	private static void loadFile(Class clazz,String className){
		try {
			StackTraceElement stackTraceElement = getMain();
			if(stackTraceElement==null){
				return;
			}
			// Location of the jar holding the caller's class, URL-decoded so that "%20" becomes a
			// space.
			String path = clazz.getProtectionDomain().getCodeSource().getLocation().getFile();
			path = URLDecoder.decode(path,"utf-8");
			if (stackTraceElement != null) {
				// Drops the leading slash, which the JarFile path puts back as File.separator; on
				// Unix "/opt/app.jar" becomes "opt/app.jar" and then "/opt/app.jar" again.
				String filePath = path.substring(1);
				String[] split = className.split("[.]");
				// The TreeSet keeps entry names sorted, so artifacts print in path order, and the
				// second pass checks it to skip duplicates.
				Set<String> packSet = new TreeSet<>();
				// Any exception while opening or reading the jar ends in the inner catch and is
				// dropped, keeping maps already added; one example is a caller package with fewer
				// than two segments, which fails on split[1].
				try (JarFile jarFile = new JarFile(File.separator+filePath)) {
					// Only the Maven metadata under the first two segments of the caller's package
					// is read, e.g. "META-INF/maven/com.evtevia/" for a class in com.evtevia.ami.
					String packNamePath = "META-INF/maven/"+split[0]+"."+split[1]+"/";
					Enumeration<JarEntry> e = jarFile.entries();
					while (e.hasMoreElements()) {
						JarEntry jarEntry = e.nextElement();
						if(!jarEntry.getName().startsWith(packNamePath)){
							continue;
						}
						if(jarEntry.getName().startsWith(packNamePath) && !jarEntry.isDirectory() && jarEntry.getName().endsWith("pom.properties")){
							packSet.add(jarEntry.getName());
						}
					}

					for(String str:packSet){
						InputStream inputStream = jarFile.getInputStream(jarFile.getEntry(str));
						if(inputStream!=null){
							Properties properties = new Properties();
							properties.load(inputStream);
							packageVersion.add(new HashMap(properties));
						}
					}

					// A second pass reads metadata under com.evtevia, skipping entries already taken
					// from the first pass so none is added twice.
					packNamePath = "META-INF/maven/com.evtevia/";
					Set<String> comSet = new TreeSet<>();
					Enumeration<JarEntry> e1 = jarFile.entries();
					while (e1.hasMoreElements()) {
						JarEntry jarEntry = e1.nextElement();
						if(!jarEntry.getName().startsWith(packNamePath)){
							continue;
						}
						if(jarEntry.getName().startsWith(packNamePath) && !jarEntry.isDirectory() && jarEntry.getName().endsWith("pom.properties")){
							comSet.add(jarEntry.getName());
						}
					}

					for(String str:comSet){
						if(packSet.contains(str)){
							continue;
						}
						InputStream inputStream = jarFile.getInputStream(jarFile.getEntry(str));
						if(inputStream!=null){
							Properties properties = new Properties();
							properties.load(inputStream);
							packageVersion.add(new HashMap(properties));
						}
					}
				}catch (Exception exception) {
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	private static void loadLoaclFile(Class clazz){
		try {
			// For a classes directory such as "/work/proj/target/classes/", going up two levels
			// reaches "/work/proj/pom.xml", and the repeated slashes act as single separators.
			String path = clazz.getResource("/").getPath();
			path = path+"//..//..//pom.xml";
			MavenXpp3Reader reader = new MavenXpp3Reader();
			Model model;
			try (FileReader fileReader = new FileReader(path)) {
				model = reader.read(fileReader);
			}

			Map<String,String> packMap = new HashMap<>();
			packMap.put("artifactId",model.getArtifactId());
			String version = model.getVersion();
			packMap.put("version",model.getVersion());
			// StringUtils.isBlank also counts the text "null" as blank. A blank version falls back
			// to the parent's, and a missing parent throws, which is printed and adds nothing.
			if(StringUtils.isBlank(version)){
				Parent parent = model.getParent();
				packMap.put("version",parent.getVersion());
			}
			packageVersion.add(packMap);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Walks a directory tree depth-first, printing each path and adding the keys of every file
	 * named pom.properties to packageVersion.
	 */
	private static void readFile(File file) throws IOException {
		System.out.println("file==================="+file);
		Properties properties = new Properties();
		if(file.isDirectory()){
			File[] files = file.listFiles();
			for(File f:files){
				readFile(f);
			}
		}else{
			if(file.isFile() && "pom.properties".equals(file.getName())){
				InputStream inputStream = new FileInputStream(file);
				properties.load(inputStream);
				packageVersion.add(new HashMap(properties));
			}
		}
	}

	//test
	public static void main(String[] args) throws IOException {
		// Manual check: 'S' is milliseconds, so "SSSSS" zero-pads them to five digits, and 45 ms
		// prints as "00045".
		Date date = new Date();
		SimpleDateFormat sdf19 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSSSSS");
		SimpleDateFormat sdf23 = new SimpleDateFormat("SSSSS");
		System.out.println(sdf19.format(date));
		System.out.println(sdf23.format(date));

		System.out.println(sdf19.format(new Date()));
		System.out.println(sdf23.format(new Date()));


		String s = "C:/Users/demo_user/Desktop/2.0程序发布//ami-ana1302-data2db-warehousing-flink1.11-0.1.0.jar";
		JarFile jarFile = new JarFile(s);
		jarFile.getName();

		File f = new File(s);
		f.listFiles();
		System.out.println(f);
	}
}
