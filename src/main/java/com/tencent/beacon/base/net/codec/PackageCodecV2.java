/*
 * Converts V2 request packages to encrypted bytes and encrypted bytes back into V2 response
 * packages. Unlike PackageCodec, the packages serialize themselves through PackageOutputStream and
 * PackageInputStream, with no named PackageBuffer around them. Encoding logs the package, writes
 * it to a stream, encrypts the stream's bytes with the HostConfig session key and logs the
 * resulting length. Decoding decrypts with the same key and mode arguments, then fills a new
 * ResponsePackageV2 from the decrypted bytes.
 */
package com.tencent.beacon.base.net.codec;

import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.config.HostConfig;
import com.tencent.beacon.pack.AbstractJceStruct;
import com.tencent.beacon.pack.PackageInputStream;
import com.tencent.beacon.pack.PackageOutputStream;
import com.tencent.beacon.pack.RequestPackageV2;
import com.tencent.beacon.pack.ResponsePackageV2;

import decoder.StringDecoder;

public class PackageCodecV2 extends Converter.Codec<byte[], AbstractJceStruct> {

    private final RequestEncoderV2 requestEncoder = new RequestEncoderV2();
    private final ResponseDecoderV2 responseDecoder = new ResponseDecoderV2();

    public static PackageCodecV2 create() {
        return new PackageCodecV2();
    }

    public Converter<byte[], ResponsePackageV2> getResponseDecoder() {
        return responseDecoder;
    }

    public Converter<RequestPackageV2, byte[]> getRequestEncoder() {
        return requestEncoder;
    }

    /**
     * Returns null for a null package. Otherwise it returns the written bytes, encrypted only when
     * HostConfig.getInstance() is non-null.
     */
    public final static class RequestEncoderV2 implements Converter<RequestPackageV2, byte[]> {

        @Override
        public byte[] convert(RequestPackageV2 requestPackageV2) {
            if (requestPackageV2 == null) {
                return null;
            }
            LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + requestPackageV2.toString());
            PackageOutputStream stream = new PackageOutputStream();
            requestPackageV2.writeTo(stream);
            byte[] buffer = encrypt(stream.toByteArray());
            if (buffer != null) {
                LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + buffer.length);
            }
            return buffer;
        }

        private byte[] encrypt(byte[] data) {
            HostConfig hostConfig = HostConfig.getInstance();
            if (hostConfig != null) {
                data = BaseUtil.encrypt(data, 2, 3, hostConfig.getSessionKey());
            }
            return data;
        }
    }

    public final static class ResponseDecoderV2 implements Converter<byte[], ResponsePackageV2> {

        @Override
        public ResponsePackageV2 convert(byte[] data) {
            if (data == null) {
                return null;
            }
            data = decrypt(data);
            // Nothing here catches exceptions, so failures in decrypt or readFrom reach the
            // caller. This differs from PackageCodec's decoder, which returns null on any
            // Throwable.
            ResponsePackageV2 responsePackageV2 = new ResponsePackageV2();
            PackageInputStream stream = new PackageInputStream(data);

            responsePackageV2.readFrom(stream);
            return responsePackageV2;
        }

        /**
         * Passes the same mode arguments 2 and 3 and the same session key used by
         * RequestEncoderV2.encrypt.
         */
        private byte[] decrypt(byte[] data) {
            return BaseUtil.decrypt(data, 2, 3, HostConfig.getInstance().getSessionKey());
        }
    }

}
