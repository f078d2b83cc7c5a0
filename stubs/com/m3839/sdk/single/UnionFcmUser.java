// Stand-in for the 4399 box SDK's anti-addiction user.
package com.m3839.sdk.single;

public class UnionFcmUser {
}
