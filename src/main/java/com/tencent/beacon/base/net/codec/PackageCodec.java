/*
 * Converts request packages to encrypted bytes, and encrypted bytes back into response packages,
 * for the PackageBuffer wire format. For a request, it logs the package and stores it under a
 * decoded key in a PackageBuffer with version 1 and decoded servant and function names. It then
 * serializes that buffer and encrypts it with the HostConfig session key. For a response, it
 * decrypts with the same key and mode arguments, wraps the bytes in a PackageBuffer and reads them
 * back under another decoded key. Each codec instance creates one encoder and one decoder up
 * front, and the getters return those same objects.
 */
package com.tencent.beacon.base.net.codec;

import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.config.HostConfig;
import com.tencent.beacon.pack.AbstractJceStruct;
import com.tencent.beacon.pack.PackageBuffer;
import com.tencent.beacon.pack.RequestPackage;
import com.tencent.beacon.pack.ResponsePackage;

import decoder.StringDecoder;

public final class PackageCodec extends Converter.Codec<byte[], AbstractJceStruct> {

    private final RequestEncoder requestEncoder = new RequestEncoder();
    private final ResponseDecoder responseDecoder = new ResponseDecoder();

    public static PackageCodec create() {
        return new PackageCodec();
    }

    public Converter<byte[],ResponsePackage> getResponseDecoder() {
        return responseDecoder;
    }

    public  Converter<RequestPackage, byte[]> getRequestEncoder() {
        return requestEncoder;
    }


    /**
     * Returns null for a null package. Otherwise it returns the serialized bytes, encrypted when
     * HostConfig has an instance.
     */
    public final static class RequestEncoder implements Converter<RequestPackage, byte[]> {
        @Override
        public byte[] convert(RequestPackage requestPackage) {
            if (requestPackage == null) {
                return null;
            }
            LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + requestPackage.toString());
            byte[] bytes = serialize(requestPackage);
            // Encryption runs on the complete serialized buffer, so the version, servant and
            // function names are covered along with the payload.
            bytes = encrypt(bytes);
            if (bytes != null) {
                LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + bytes.length);
            }
            return bytes;
        }

        private byte[] serialize(RequestPackage jceStruct) {

            PackageBuffer packet = new PackageBuffer();
            packet.setVersion(1);

            packet.setServantName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            packet.setFuncName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            packet.put(StringDecoder.decode(new byte[]{}, new byte[]{}), jceStruct);
            return packet.toByteArray();
        }

        /**
         * When HostConfig.getInstance() returns null, the bytes pass through unencrypted. The mode
         * arguments 2 and 3 are the same ones ResponseDecoder passes to BaseUtil.decrypt.
         */
        private byte[] encrypt(byte[] data) {
            HostConfig hostConfig = HostConfig.getInstance();
            if (hostConfig != null) {
                data = BaseUtil.encrypt(data, 2, 3, hostConfig.getSessionKey());
            }
            return data;
        }
    }


    public final static class ResponseDecoder implements Converter<byte[],ResponsePackage> {

        @Override
        public ResponsePackage convert(byte[] data) {
            if (data == null) {
                return null;
            }
            data = decrypt(data);
            return parse(data);
        }

        /**
         * Uses the same mode arguments 2 and 3 and the same session key as the encoder.
         */
        private byte[] decrypt(byte[] data) {
            return BaseUtil.decrypt(data, 2, 3, HostConfig.getInstance().getSessionKey());
        }

        /**
         * Returns null for null or empty input, and also when wrapping or reading throws any
         * Throwable. Callers therefore receive a null response instead of an exception.
         */
        private ResponsePackage parse(byte[] data) {
            try {
                if (data != null && data.length > 0) {
                    PackageBuffer packet = new PackageBuffer();
                    packet.wrap(data);

                    ResponsePackage responsePackage = new ResponsePackage();
                    String name = StringDecoder.decode(new byte[]{}, new byte[]{});
                    return packet.get(name, responsePackage);
                }
            } catch (Throwable ignored) {
            }
            return null;
        }
    }
}
