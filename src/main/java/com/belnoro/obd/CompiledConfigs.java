package com.belnoro.obd;

/**
 * 编译时的配置
 */
public final class CompiledConfigs {

    /** SVN的分支名称 */
    public static final String SVN_BRANCH_NAME = "p_mini_OBD2_3.3.0_r1";
    /** 是否debug模式 */
    public static final boolean DEBUG = true;
    /** SVN的版本号 */
    public static final String SVN_REVISION = "b5d4104";
    /** 是否海外版 */
    public static final boolean IS_OVERSEAS_EDITION = false;
    /** 是否使用内部支付域名 */
    public static final boolean PAY_HOST_INTERNAL = false;

}
