/*
 * Translates numeric error codes returned by a server into Android string resource ids, one nested
 * class per user-account operation: avatar change, password change, activation-code request,
 * account retrieval, login, registration and activation. Each nested class pairs its code
 * constants with a static getString that switches on the code and falls back to a generic failure
 * resource for any code it does not list. The same number means different things in different
 * classes, so callers must pick the class that matches the request that failed. The classes share
 * no state and need no call order.
 */
package com.belnoro.obd.view;

import com.belnoro.R;

/** 
* @ClassName: UserCenterError_server 
* @Description: 用户中心相关错误码
*/
public class UserCenterError_server
{
    /** 个人中心 -1， 头像修改错误码 */
    static class CENTER_ERROR
    {
        /**
         * No case in getString below handles -1, so this code resolves through the default branch
         * to the generic avatar-failure resource.
         */
        public static final int event_usercenter_fail       = -1;
        public static final int event_setuserphoto_fail2    = 1085;
        public static final int event_setuserphoto_fail3    = 1087;
        public static final int event_setuserphoto_fail4    = 1088;
        public static final int event_setuserphoto_fail6    = 1403;
 
        
        /**
         * Returns a resource id, not text; callers still resolve it through a Context or
         * Resources. For example, getString(1087) returns R.string.event_setuserphoto_fail3, while
         * -1, 0 or any unlisted code returns R.string.event_setuserphoto_fail.
         */
        public static int getString(int errorId)
        {
            int errorString;
            switch (errorId)
            {
            case event_setuserphoto_fail2:
                errorString = R.string.event_setuserphoto_fail2;
                break;
            case event_setuserphoto_fail3:
                errorString = R.string.event_setuserphoto_fail3;
                break;
            case event_setuserphoto_fail4:
                errorString = R.string.event_setuserphoto_fail4;
                break;
            case event_setuserphoto_fail6:
                errorString = R.string.event_setuserphoto_fail6;
                break;
            // Covers every code not listed above, so the method always returns some message id and
            // never throws.
            default:
                errorString = R.string.event_setuserphoto_fail;
                break;
            }
            
            return errorString;
        }       
    }
    
    /** 密码修改错误码， */
    static class PWDMODIFI_ERROR
    {
        /**
         * 1401 also appears in REGISTE_ERROR; the meaning depends on which class the caller
         * consults.
         */
        public static final int event_tonken_expire_error       = 1401;
        /**
         * 1001 is reused by several classes in this file with different meanings, so a code must
         * be looked up only in the class for the operation that produced it.
         */
        public static final int event_userpwdmdfy_fail_not_exits= 1001;
        public static final int event_userpwdmdfy_fail_oldpwd   = 1002;
        public static final int event_userpwdmdfy_fail_2pwd     = 1003;
 
       
        /**
         * Maps 1401, 1001, 1002 and 1003 to their own messages; any other code, for example 1004,
         * yields the generic password-change failure resource.
         */
        public static int getString(int errorId)
        {
            int errorString;
            switch (errorId)
            {
            case event_tonken_expire_error:
                errorString = R.string.event_tonken_expire_error;
                break;
            case event_userpwdmdfy_fail_not_exits:
                errorString = R.string.event_userpwdmdfy_fail_not_exits;
                break;
            case event_userpwdmdfy_fail_oldpwd:
                errorString = R.string.event_userpwdmdfy_fail_oldpwd;
                break;
            case event_userpwdmdfy_fail_2pwd:
                errorString = R.string.event_userpwdmdfy_fail_2pwd;
                break;
            default:
                errorString = R.string.event_userpwdmdfy_fail;
                break;
            }

            return errorString;
        }       
    }
    
    /** 获取用户找回激活码错误码， */
    public static class GETACTIVATE_ERROR
    {
        /**
         * This class is public, unlike CENTER_ERROR, PWDMODIFI_ERROR and RETRIEVE_ERROR, which are
         * visible only inside this package.
         */
        public static final int event_usergetactivatecode_fail_not_exits= 1001;
        public static final int event_usergetactivatecode_fail_not_email= 1004;
        public static final int event_usergetactivatecode_fail_sms_verify= 1006;

        /**
         * For example, getString(1006) returns R.string.event_usergetactivatecode_fail_sms_verify,
         * and 1002 falls to R.string.event_usergetactivatecode_fail.
         */
        public static int getString(int errorId)
        {
            int errorString;
            switch (errorId)
            {              
            case event_usergetactivatecode_fail_not_exits:
                errorString = R.string.event_usergetactivatecode_fail_not_exits;
                break;
            case event_usergetactivatecode_fail_not_email:
                errorString = R.string.event_usergetactivatecode_fail_not_email;
                break;
            case event_usergetactivatecode_fail_sms_verify:
                errorString = R.string.event_usergetactivatecode_fail_sms_verify;
                break;
  
            default:
                errorString = R.string.event_usergetactivatecode_fail;
                break;
            }
            
            return errorString;
        }       
    }
    
    
    /** 用户找回错误码， */
    static class RETRIEVE_ERROR
    {
        /**
         * 1004 and 1006 share their numbers with GETACTIVATE_ERROR but point to different message
         * resources here.
         */
        public static final int event_retrieve_fail_format_verify       = 1004;
        public static final int event_retrieve_fail_not_exits       = 1001;
        public static final int event_retrieve_fail_sms_limit           = 1006;

       
        /**
         * The switch matches on value, so the constants need not be declared in numeric order; an
         * unknown code returns R.string.event_retrieve_fail.
         */
        public static int getString(int errorId)
        {
            int errorString;
            switch (errorId)
            {
            case event_retrieve_fail_format_verify:
                errorString = R.string.event_retrieve_fail_format_verify;
                break;
            case event_retrieve_fail_not_exits:
                errorString = R.string.event_retrieve_fail_not_exits;
                break;
            case event_retrieve_fail_sms_limit:
                errorString = R.string.event_retrieve_fail_sms_limit;
                break;
            default:
                errorString = R.string.event_retrieve_fail;
                break;
            }
            
            return errorString;
        }       
    }
    
    
    /** 用户登录错误码， */
    public static class LOGINING_ERROR
    {
        /**
         * 1002 here is a wrong password on login, while in PWDMODIFI_ERROR the same number maps to
         * the old-password message.
         */
        public static final int event_userlogin_fail_account_not_exits      = 1001;
        public static final int event_userlogin_fail_account_password_wrong = 1002;
        public static final int event_userlogin_fail_account_not_activated  = 1071;

       
        /**
         * For example, 1071 returns R.string.event_userlogin_fail_account_not_activated, and any
         * unlisted code returns R.string.event_userlogin_fail.
         */
        public static int getString(int errorId)
        {
            int errorString;
            switch (errorId)
            {
            case event_userlogin_fail_account_not_exits:
                errorString = R.string.event_userlogin_fail_account_not_exits;
                break;
            case event_userlogin_fail_account_password_wrong:
                errorString = R.string.event_userlogin_fail_account_password_wrong;
                break;
            case event_userlogin_fail_account_not_activated:
                errorString = R.string.event_userlogin_fail_account_not_activated;
                break;
            default:
                errorString = R.string.event_userlogin_fail;
                break;
            }
            
            return errorString;
        }       
    }
    
    /**用户注册错误码 */
    public static class REGISTE_ERROR
    {
        /**
         * The constant values are not contiguous, ranging from 1070 to 1409, so a switch is used
         * rather than an array index.
         */
        public static final int event_userregiste_fail_password_format_verify    = 1400;
        public static final int event_userregiste_fail_tonken_expire             = 1401;
        public static final int event_userregiste_fail_exists                    = 1409;
        public static final int event_userregiste_fail_account_format_verify_fail= 1070;
        public static final int event_userregiste_fail_tonken_alreadybind        = 1072;
        
        /**
         * Handles the five constants above; for example, getString(1409) returns
         * R.string.event_userregiste_fail_exists.
         */
        public static int getString(int errorId)
        {
            int errorString;
            switch (errorId)
            {
            case event_userregiste_fail_account_format_verify_fail:
                errorString = R.string.event_userregiste_fail_account_format_verify_fail;
                break;
            case event_userregiste_fail_password_format_verify:
                errorString = R.string.event_userregiste_fail_password_format_verify;
                break;
            case event_userregiste_fail_tonken_expire:
                errorString = R.string.event_userregiste_fail_tonken_expire;
                break;
            case event_userregiste_fail_exists:
                errorString = R.string.event_userregiste_fail_exists;
                break;
            case event_userregiste_fail_tonken_alreadybind:
                errorString = R.string.event_userregiste_fail_tonken_alreadybind;
                break;           
            default:
                errorString = R.string.event_userlogin_fail;
                break;
            }
            
            return errorString;
        }       
    }
    
    
    /** 激活错误码 */
    static public class ACTIVATE_ERROR
    {
 
        /**
         * This is the only code this class distinguishes.
         */
        public static final int event_useractivate_fail_verify           = 1001;

        /**
         * With a single case, 1001 returns R.string.event_useractivate_fail_verify and every other
         * value returns R.string.event_useractivate_fail.
         */
        public static int getString(int errorId)
        {
            int errorString;
            switch (errorId)
            {
            case event_useractivate_fail_verify:
                errorString = R.string.event_useractivate_fail_verify;
                break;
            default:
                errorString = R.string.event_useractivate_fail;
                break;
            }
            
            return errorString;
        }       
    }
}
