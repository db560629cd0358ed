// 代替物：MPermissions 库（com.zhy.m.permission，无仓库提供）的 PermissionProxy 接口。
// 每个用注解申请权限的类配一个 <类名>$$PermissionProxy 实现它，MPermissions 经它按请求码回调。
package com.zhy.m.permission;

public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
