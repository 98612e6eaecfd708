/*
 * Holds one scanned Wi-Fi access point record: its SSID, MAC and encryption, its power and
 * frequency, where and when it was seen, and who recorded it. Morphia maps it to the
 * CkdWifiImport2 collection under an ObjectId key, and Gson turns it into JSON. As a map
 * ClusterItem it reports a position built from its latitude and longitude. The channel is not kept
 * as entered: getChannel derives it again from frequency on every call. It searches three 2.4 GHz
 * tables by index and, for 5 GHz, a fixed frequency-to-channel switch, so toString and list rows
 * show the channel for the current frequency.
 */
package com.bellevio.cyklowifi;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.maps.android.clustering.ClusterItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.bson.types.ObjectId;
import org.mongodb.morphia.annotations.Entity;
import org.mongodb.morphia.annotations.Id;

@Entity("CkdWifiImport2")
public class CkdWifi implements ClusterItem {

    /**
     * Each 2.4 GHz table is indexed by channel: a frequency's position in the list is its channel
     * number. The leading 0 keeps index 1 for the first entry and lets frequency 0 map to channel
     * 0.
     */
    private static final ArrayList<Integer> lowFreq=  new ArrayList<>(Arrays.asList(0,2401,2404,2411,2416,2421,2426,2431,2436,2441,2451,2456,2461,2473,2484));
    private static final ArrayList<Integer> midFreq=  new ArrayList<>(Arrays.asList(0,2412,2417,2422,2427,2432,2437,2442,2447,2452,2457,2462,2467,2472,2484));
    private static final ArrayList<Integer> topFreq=  new ArrayList<>(Arrays.asList(0,2423,2428,2433,2438,2443,2448,2453,2458,2463,2468,2473,2478,2483,2495));

    /**
     * Unlike the 2.4 GHz tables, positions here are not channel numbers; this list only gates
     * membership, and get5GhzChannel supplies the number.
     */
    private static final ArrayList<Integer> highFreq= new ArrayList<>(Arrays.asList(0,5180,5200,5220,5240,5260,5280,5300,5320,5500,5520,
            5540,5560,5580,5600,5620,5640,5660,5680,5700,5720,5745,5765,5785,5805,5825));

    /**
     * Primary key that Morphia stores as the document _id.
     */
    @Id
    private ObjectId id;
    String ssid;
    String mac;
    String encryption;

    String timestamp;
    double latitude;
    double longitude;
    double altitude;
    int power;
    int frequency;
    /**
     * Holds the last computed channel; getChannel overwrites it from frequency, so a value set
     * through setChannel lasts only until the next getChannel call.
     */
    int channel;
    String user;
    LatLng latLng;

    public CkdWifi() {
    }

    public CkdWifi(LatLng latLng) {
        this.setPosition(latLng);
    }

    /**
     * Lists are tried in the order low, mid, top, high, and the first hit wins, which matters
     * where a frequency appears twice: 2473 is index 13 in lowFreq and index 11 in topFreq, so it
     * yields 13. Example: 2437 sits at index 6 of midFreq, giving channel 6; 5745 falls through to
     * highFreq and get5GhzChannel returns 149; an unlisted value such as 2500 gives 0.
     */
    public int getChannel() {
        if (lowFreq.contains(frequency)) {
            this.channel = lowFreq.indexOf(frequency);
        } else if (midFreq.contains(frequency)) {
            this.channel = midFreq.indexOf(frequency);
        } else if (topFreq.contains(frequency)) {
            this.channel = topFreq.indexOf(frequency);
        } else if (highFreq.contains(frequency)) {
            this.channel = get5GhzChannel(frequency);
        } else {
            this.channel = 0;
        }
        return this.channel;
    }

    // maps a 5 GHz frequency to its channel number, 0 if unknown
    public int get5GhzChannel(int frequency) {
        // Stays 0 for a frequency absent from highFreq, and also for the table's leading 0, which
        // has no case below.
        int channel = 0;

        if(highFreq.contains(frequency)) {
            switch (frequency) {
                case 5180:
                    channel = 36;
                    break;
                case 5200:
                    channel = 40;
                    break;
                case 5220:
                    channel = 44;
                    break;
                case 5240:
                    channel = 48;
                    break;
                case 5260:
                    channel = 52;
                    break;
                case 5280:
                    channel = 56;
                    break;
                case 5300:
                    channel = 60;
                    break;
                case 5320:
                    channel = 64;
                    break;
                case 5500:
                    channel = 100;
                    break;
                case 5520:
                    channel = 104;
                    break;
                case 5540:
                    channel = 108;
                    break;
                case 5560:
                    channel = 112;
                    break;
                case 5580:
                    channel = 116;
                    break;
                case 5600:
                    channel = 120;
                    break;
                case 5620:
                    channel = 124;
                    break;
                case 5640:
                    channel = 128;
                    break;
                case 5660:
                    channel = 132;
                    break;
                case 5680:
                    channel = 136;
                    break;
                case 5700:
                    channel = 140;
                    break;
                case 5720:
                    channel = 144;
                    break;
                case 5745:
                    channel = 149;
                    break;
                case 5765:
                    channel = 153;
                    break;
                case 5785:
                    channel = 157;
                    break;
                case 5805:
                    channel = 161;
                    break;
                case 5825:
                    channel = 165;
                    break;
            }
        }
        return channel;
    }


    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public LatLng getPosition() {
        // Builds a new LatLng from the latitude and longitude fields on each call.
        return new LatLng(getLatitude(), getLongitude());
    }

    public void setPosition(LatLng position) {
        this.latLng = position;
    }

    @Override
    public String toString() {
        // Calls getChannel, so rendering the text also refreshes the channel field.
        return "[" + mac + "] " + ssid + "\n Power = " + power + " Frequency = " + frequency + " Channel = " + getChannel() + " \n Encryption : " + encryption;
    }

    public String jsonFormat() {
        // Serializes every non-transient field through Gson reflection, including id and latLng.
        return new Gson().toJson(this);
    }

    // parses the file; the result is not used
    public void fromJsonFile(File file) {
        Gson gson = new Gson();
        BufferedReader br;
        try {
            br = new BufferedReader(new FileReader(file));

            gson.fromJson(br, getClass());

        } catch (IOException e) {
            // A missing or unreadable file ends up here, since FileReader throws
            // FileNotFoundException, an IOException; only a stack trace is printed and the fields
            // are left unchanged.
            e.printStackTrace();
        }
    }
}
