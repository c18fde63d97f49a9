// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SocializeEntity (passed to listeners; the app reads nothing from it).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
