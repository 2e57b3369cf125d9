/*
 * Only int parameters are parsed; every other parameter type receives the raw string, and when no
 * method matches the process exits with status 2.
 */
package com.solronor.core;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 示例宿主（example host）：报表引擎本身不在这里，这个类只做它加载插件的那一部分。
 * 用法：PluginHost <ClassName> <method> [args…]
 * 按类名加载 com.solronor.plugin.<ClassName>，找到同名、参数个数相同的 public static 方法，
 * 把每个参数转成 int 或 String（写成 @file 的参数代表该文件的 UTF-8 文本，用于 JSON option），调用并打印返回值。
 */
public class PluginHost {
	public static void main(String[] args) throws Exception{
		if(args.length < 2){
			System.err.println("usage: PluginHost <ClassName> <method> [args...]");
			System.exit(2);
		}
		Class<?> clazz = Class.forName("com.solronor.plugin." + args[0]);
		int count = args.length - 2;
		for(Method method : clazz.getMethods()){
			if(method.getName().equals(args[1]) && method.getParameterCount() == count && Modifier.isStatic(method.getModifiers())){
				Class<?>[] types = method.getParameterTypes();
				Object[] values = new Object[count];
				for(int i=0;i<count;i++){
					String arg = args[i + 2];
					if(arg.startsWith("@")){
						arg = new String(Files.readAllBytes(Paths.get(arg.substring(1))), StandardCharsets.UTF_8);
					}
					values[i] = types[i] == int.class ? Integer.parseInt(arg.trim()) : arg;
				}
				System.out.println(method.invoke(null, values));
				return;
			}
		}
		System.err.println("no public static method " + args[1] + " with " + count + " parameters in " + clazz.getName());
		System.exit(2);
	}
}
