package cn.rongcloud.im.server.response;

/**
 * Reply of getUserInfoById: {code, result:{id, nickname, portraitUri, hhNo, signature}}. The same
 * shape as GetUserInfoByPhoneResponse, whose subclass it is (callers read one as the other).
 */
public class GetUserInfoByIdResponse extends GetUserInfoByPhoneResponse {
}
