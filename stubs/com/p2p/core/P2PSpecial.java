/*
 * Stand-in for the camera SDK's P2PSpecial.HttpSend (sign-in to the camera service). It answers at
 * once from its input: error code "0", a user id derived from the user name, and two numeric verify
 * codes derived from the user id that P2PHandler.p2pConnect checks.
 */
package com.p2p.core;

import com.libhttp.entity.LoginResult;
import com.libhttp.subscribers.SubscriberListener;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class P2PSpecial {

    static int[] verifyCodes(String userId) {
        int h = userId.hashCode();
        return new int[]{h >>> 16, h & 0xffff};
    }

    public static class HttpSend {

        private static HttpSend instance;

        public static synchronized HttpSend getInstance() {
            if (instance == null) {
                instance = new HttpSend();
            }
            return instance;
        }

        public void SpecialEmailLogin(String userName, SubscriberListener<LoginResult> listener)
                throws UnsupportedEncodingException, NoSuchAlgorithmException {
            listener.onStart();
            if (userName == null || userName.isEmpty()) {
                listener.onNext(new LoginResult("1", null, null, null));
                return;
            }
            byte[] md5 = MessageDigest.getInstance("MD5").digest(userName.getBytes("UTF-8"));
            String userId = String.valueOf(ByteBuffer.wrap(md5).getInt() & 0x7fffffff);
            int[] codes = verifyCodes(userId);
            listener.onNext(new LoginResult("0", userId, String.valueOf(codes[0]), String.valueOf(codes[1])));
        }
    }
}
