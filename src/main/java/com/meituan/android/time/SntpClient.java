package com.meituan.android.time;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * SNTP Client
 * <p/>
 * This class is used to perform queries to a SNTP Server and process the response.
 */
public class SntpClient {
    private long offsetMs;
    private long delayMs;
    private long referenceElapsedMs;
    private long offset;

    public SntpClient() {
    }

    /**
     * Sends one request with timeout in milliseconds. Returns true only when a reply arrives and
     * is parsed. On timeout or any error it returns false and leaves earlier results in the fields
     * untouched.
     */
    public boolean query(String sntpServerAddr, int timeout) {
        boolean connectionSuccess = false;
        DatagramSocket datagramSocket = null;

        try {
            datagramSocket = new DatagramSocket();
            datagramSocket.setSoTimeout(timeout);

            InetAddress sntpServer = InetAddress.getByName(sntpServerAddr);

            // 48-byte NTP packet sent to port 123
            byte[] sntpMessage = new byte[48];
            DatagramPacket datagramPacket = new DatagramPacket(
                sntpMessage, sntpMessage.length, sntpServer, 123);

            // version 3, client mode
            sntpMessage[0] = 27;

            long elapsedBegin = System.currentTimeMillis();
            long elapsedStart = SystemClock.elapsedRealtime();

            // transmit timestamp field
            writeTimestamp(sntpMessage, 40, elapsedBegin);

            datagramSocket.send(datagramPacket);
            datagramSocket.receive(new DatagramPacket(sntpMessage, sntpMessage.length));

            long responseTicks = SystemClock.elapsedRealtime();
            long elapsedEnd = responseTicks - elapsedStart;

            // This turns elapsedBegin into the local wall time at receipt. It adds the monotonic
            // round-trip time, so a clock jump in between has no effect.
            elapsedBegin = elapsedBegin + elapsedEnd;

            // originate, receive and transmit timestamp fields of the response
            long originateTime = readTimestamp(sntpMessage, 24);
            long requestTime = readTimestamp(sntpMessage, 32);
            long responseTime = readTimestamp(sntpMessage, 40);

            // NTP offset ((T2-T1)+(T3-T4))/2 in ms, with T4 = elapsedBegin. For example, T1=1000,
            // T2=1600, T3=1610, T4=1210 gives (600+400)/2 = 500.
            long tmoffset = (responseTime - elapsedBegin + (requestTime - originateTime)) / 2;

            offsetMs = elapsedBegin + tmoffset;
            referenceElapsedMs = responseTicks;
            // Round-trip time minus the time the server held the request.
            delayMs = elapsedEnd - (responseTime - requestTime);
            offset = tmoffset;
            connectionSuccess = true;
            return true;
        } catch (Exception exception) {
            // query failed; false is returned below
        } finally {
            if (datagramSocket != null) {
                try {
                    datagramSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return connectionSuccess;
    }

    public long getOffset() {
        return offset;
    }


    /**
     * Reads four bytes big-endian as an unsigned value from 0 to 2^32-1. Each sign-bit step equals
     * b & 0xFF, so byte -1 becomes 255.
     */
    private long readInt32(byte[] buffer, int pos) {
        int b1 = buffer[pos];
        int b2 = buffer[pos + 1];
        int b3 = buffer[pos + 2];
        int b4 = buffer[pos + 3];

        // convert signed bytes to unsigned values
        if ((b1 & 0x80) == 0x80) {
            // msb is set
            b1 = (b1 & 0x7f);
            b1 += (0x80);
        }
        if ((b2 & 0x80) == 0x80) {
            // msb is set
            b2 = (b2 & 0x7f);
            b2 += (0x80);
        }
        if ((b3 & 0x80) == 0x80) {
            // msb is set
            b3 = (b3 & 0x7f);
            b3 += (0x80);
        }
        if ((b4 & 0x80) == 0x80) {
            // msb is set
            b4 = (b4 & 0x7f);
            b4 += (0x80);
        }

        return ((long) b1 << 24) + ((long) b2 << 16) + ((long) b3 << 8) + b4;
    }

    private long readTimestamp(byte[] buffer, int pos) {
        // consider them unsigned integers and convert them to longs
        long seconds = readInt32(buffer, pos);
        long fraction = readInt32(buffer, pos + 4);

        // 2208988800 seconds between Jan 1, 1900 (NTP epoch) and Jan 1, 1970 (Java epoch)
        return (seconds - 2208988800L) * 1000 + (fraction * 1000L) / 0x100000000L;
    }

    /**
     * Writes 32-bit seconds and a 32-bit fraction, both big-endian. For time 1500 ms, b=1 and
     * c=0x80000000 before the epoch shift. The lowest fraction byte is random instead of taken
     * from c.
     */
    private void writeTimestamp(byte[] buffer, int pos, long time) {
        long b = time / 1000;
        long c = ((time - b * 1000) * 0x100000000L) / 1000;

        // consider offset for number of seconds
        // between Jan 1, 1900 (NTP epoch) and Jan 1, 1970 (Java epoch)
        b += 2208988800L;

        buffer[pos++] = (byte) (b >> 24);
        buffer[pos++] = (byte) (b >> 16);
        buffer[pos++] = (byte) (b >> 8);
        buffer[pos++] = (byte) (b >> 0);

        buffer[pos++] = (byte) (c >> 24);
        buffer[pos++] = (byte) (c >> 16);
        buffer[pos++] = (byte) (c >> 8);
        buffer[pos++] = (byte) (Math.random() * 0xFF);
    }

}
