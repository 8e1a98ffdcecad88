/*
 * A plain stand-in for the HRTF service: the ear-capture HTTP controller that consent/AppServices builds and hands to
 * hrtf.HrtfManager is outside code that no package here provides, and so is the service it talks to. This one talks
 * to nothing and answers from what it is given, with only the members HrtfManager calls:
 * - getConsentText(country, lang): the consent text for the country, naming the country and language it was asked
 *   in; an unknown country code fails with UNSUPPORTED_REGION;
 * - upload(country, left, right): takes the two ear photos, which must be JPEG or PNG data (else BAD_IMAGE), and
 *   returns the id of the HRTF job;
 * - create(jobId) computes the job's HRTF, download(jobId) returns its files: one BRIR file an ear
 *   (backupfile_brir_l, backupfile_brir_r), a decaying impulse response whose length, frequency and decay come from
 *   the photo's bytes and the country; an unknown job fails with NOT_FOUND.
 */
package com.sony.songpal.earcapture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

public class IaHttpControllerAndroid {

    private static final int SAMPLE_RATE = 48000;

    private final Map<String, Job> jobs = new ConcurrentHashMap<>();

    public IaHttpControllerAndroid() {
    }

    public String getConsentText(String country, String lang) throws IaHttpException {
        Locale region = findRegion(country);
        Locale language = lang == null || lang.isEmpty() ? Locale.ENGLISH : Locale.forLanguageTag(lang);
        return "The HRTF service for " + region.getDisplayCountry(language) + " (" + region.getCountry()
                + ") receives the photos of your ears and makes your personal HRTF from them. The photos are deleted"
                + " once it is made. Language: " + language.getDisplayLanguage(language) + ".";
    }

    public String upload(String country, byte[] leftImage, byte[] rightImage) throws IaHttpException {
        Locale region = findRegion(country);
        if (!isImage(leftImage) || !isImage(rightImage)) {
            throw new IaHttpException(Error.BAD_IMAGE);
        }
        String jobId = UUID.randomUUID().toString();
        jobs.put(jobId, new Job(region.getCountry(), leftImage, rightImage));
        return jobId;
    }

    public void create(String jobId) throws IaHttpException {
        Job job = findJob(jobId);
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("backupfile_brir_l", impulseResponse(job.country, job.leftImage));
        files.put("backupfile_brir_r", impulseResponse(job.country, job.rightImage));
        job.files = files;
    }

    public Map<String, byte[]> download(String jobId) throws IaHttpException {
        Job job = findJob(jobId);
        if (job.files == null) {
            throw new IaHttpException(Error.NOT_FOUND);
        }
        jobs.remove(jobId);
        return job.files;
    }

    private static Locale findRegion(String country) throws IaHttpException {
        if (country != null && Arrays.asList(Locale.getISOCountries()).contains(country.toUpperCase(Locale.ROOT))) {
            return new Locale("", country.toUpperCase(Locale.ROOT));
        }
        throw new IaHttpException(Error.UNSUPPORTED_REGION);
    }

    private Job findJob(String jobId) throws IaHttpException {
        Job job = jobId == null ? null : jobs.get(jobId);
        if (job == null) {
            throw new IaHttpException(Error.NOT_FOUND);
        }
        return job;
    }

    private static boolean isImage(byte[] data) {
        if (data == null || data.length < 8) {
            return false;
        }
        boolean jpeg = (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 && (data[2] & 0xff) == 0xff;
        boolean png = (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        return jpeg || png;
    }

    /**
     * 16-bit little-endian samples after a header of "BRIR", the sample rate and the sample count.
     */
    private static byte[] impulseResponse(String country, byte[] photo) {
        CRC32 crc = new CRC32();
        crc.update(country.getBytes(StandardCharsets.US_ASCII));
        crc.update(photo);
        long seed = crc.getValue();
        int length = 256 + (int) (seed % 256);
        double frequency = 500 + (seed >>> 8) % 4000;
        double decay = 16 + (seed >>> 20) % 64;
        ByteBuffer buffer = ByteBuffer.allocate(12 + 2 * length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("BRIR".getBytes(StandardCharsets.US_ASCII)).putInt(SAMPLE_RATE).putInt(length);
        for (int i = 0; i < length; i++) {
            double sample = Math.exp(-i / decay) * Math.cos(2 * Math.PI * frequency * i / SAMPLE_RATE);
            buffer.putShort((short) Math.round(sample * Short.MAX_VALUE));
        }
        return buffer.array();
    }

    private static final class Job {
        final String country;
        final byte[] leftImage;
        final byte[] rightImage;
        volatile Map<String, byte[]> files;

        Job(String country, byte[] leftImage, byte[] rightImage) {
            this.country = country;
            this.leftImage = leftImage;
            this.rightImage = rightImage;
        }
    }

    public enum Error {
        UNSUPPORTED_REGION,
        BAD_IMAGE,
        NOT_FOUND
    }

    public static class IaHttpException extends Exception {
        private final Error error;

        public IaHttpException(Error error) {
            super(error.name());
            this.error = error;
        }

        public Error getError() {
            return error;
        }
    }
}
