// 代替物：MPermissions 库（com.zhy.m.permission，无仓库提供）的 @PermissionGrant 注解。
// 注解只给编译期的代码生成看；运行时由 *$$PermissionProxy 按请求码分派。
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 标出权限请求（请求码 value）被授予时调用的方法 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface PermissionGrant {
    int value();
}
