package com.tencent.beacon.base.net.codec;

import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.config.HostConfig;
import com.tencent.beacon.pack.AbstractJceStruct;
import com.tencent.beacon.pack.PackageBuffer;
import com.tencent.beacon.pack.RequestPackage;
import com.tencent.beacon.pack.ResponsePackage;

import decoder.StringDecoder;

public final class PackageCodec extends RecordStore.Record<byte[], AbstractJceStruct> {

    private final RequestEncoder requestEncoder = new RequestEncoder();
    private final ResponseDecoder responseDecoder = new ResponseDecoder();

    public static PackageCodec create() {
        return new PackageCodec();
    }

    public RecordStore<byte[],ResponsePackage> getResponseDecoder() {
        return responseDecoder;
    }

    public  RecordStore<RequestPackage, byte[]> getRequestEncoder() {
        return requestEncoder;
    }


    public final static class RequestEncoder implements RecordStore<RequestPackage, byte[]> {
        @Override
        public byte[] convert(RequestPackage requestPackage) {
            if (requestPackage == null) {
                return null;
            }
            LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + requestPackage.toString());
            byte[] bytes = serialize(requestPackage);
            bytes = encrypt(bytes);
            if (bytes != null) {
                LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + bytes.length);
            }
            return bytes;
        }

        private byte[] serialize(RequestPackage jceStruct) {

            PackageBuffer jceOutputStream = new PackageBuffer();
            jceOutputStream.setVersion(1);

            jceOutputStream.setServantName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            jceOutputStream.setFuncName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            jceOutputStream.put(StringDecoder.decode(new byte[]{}, new byte[]{}), jceStruct);
            return jceOutputStream.toByteArray();
        }

        private byte[] encrypt(byte[] data) {
            HostConfig hostConfig = HostConfig.getInstance();
            if (hostConfig != null) {
                data = BaseUtil.encrypt(data, 2, 3, hostConfig.getIp());
            }
            return data;
        }
    }


    public final static class ResponseDecoder implements RecordStore<byte[],ResponsePackage> {

        @Override
        public ResponsePackage convert(byte[] data) {
            if (data == null) {
                return null;
            }
            data = decrypt(data);
            return parse(data);
        }

        private byte[] decrypt(byte[] data) {
            return BaseUtil.decrypt(data, 2, 3, HostConfig.getInstance().getIp());
        }

        private ResponsePackage parse(byte[] data) {
            try {
                if (data != null && data.length > 0) {
                    PackageBuffer jceInputStream = new PackageBuffer();
                    jceInputStream.wrap(data);

                    ResponsePackage responsePackage = new ResponsePackage();
                    String name = StringDecoder.decode(new byte[]{}, new byte[]{});
                    return jceInputStream.get(name, responsePackage);
                }
            } catch (Throwable ignored) {
            }
            return null;
        }
    }
}
