/*
 * Stand-in for Android's MIDI service and the devices plugged into it, which Robolectric lacks.
 * Android's own MidiManager, MidiDevice and MidiOutputPort run on top of it unchanged: each output
 * port is a named pipe that the port's thread reads packets from.
 */
package com.daltaro.mobile;

import android.content.Context;
import android.media.midi.IMidiDeviceOpenCallback;
import android.media.midi.IMidiDeviceServer;
import android.media.midi.IMidiManager;
import android.media.midi.MidiDeviceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowServiceManager;

public class MidiServiceStandIn extends IMidiManager.Default {
    // Packet type of MIDI data, as MidiOutputPort reads it.
    private static final byte PACKET_TYPE_DATA = 1;

    private final File pipeDir;
    private final List<MidiDeviceInfo> devices = new ArrayList<>();
    /**
     * Keyed by device id alone, so only one output port per device can be sent on; opening a
     * second replaces the first.
     */
    private final Map<Integer, RandomAccessFile> outputPorts = new HashMap<>();

    /** Ids of the devices that were opened, in order. */
    public final List<Integer> opened = new ArrayList<>();

    /** Registers as the "midi" service; call it before the app first asks for that service. */
    public MidiServiceStandIn(File pipeDir) {
        this.pipeDir = pipeDir;
        ShadowServiceManager.addBinderService(Context.MIDI_SERVICE, IMidiManager.class, this);
    }

    public MidiDeviceInfo addDevice(String name, String manufacturer, int outputs) {
        Bundle properties = new Bundle();
        properties.putString(MidiDeviceInfo.PROPERTY_NAME, name);
        properties.putString(MidiDeviceInfo.PROPERTY_MANUFACTURER, manufacturer);
        MidiDeviceInfo info = new MidiDeviceInfo(MidiDeviceInfo.TYPE_USB, devices.size() + 1, 0,
                outputs, new String[0], new String[outputs], properties, false,
                MidiDeviceInfo.PROTOCOL_UNKNOWN);
        devices.add(info);
        return info;
    }

    @Override
    public MidiDeviceInfo[] getDevices() {
        return devices.toArray(new MidiDeviceInfo[0]);
    }

    @Override
    public void openDevice(IBinder token, final MidiDeviceInfo info,
            IMidiDeviceOpenCallback callback) throws RemoteException {
        opened.add(info.getId());
        callback.onDeviceOpened(new IMidiDeviceServer.Default() {
            @Override
            public FileDescriptor openOutputPort(IBinder portToken, int port) throws RemoteException {
                File pipe = new File(pipeDir, "midi-" + info.getId() + "-" + port);
                try {
                    new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
                    // Opened for reading and writing, so that neither end waits for the other.
                    RandomAccessFile file = new RandomAccessFile(pipe, "rw");
                    outputPorts.put(info.getId(), file);
                    return file.getFD();
                } catch (IOException | InterruptedException e) {
                    throw new RemoteException(e.toString());
                }
            }
        }, new Binder());
    }

    /** The device sends a message on its open output port as one data packet. */
    public void send(MidiDeviceInfo device, byte... message) throws IOException {
        ByteBuffer packet = ByteBuffer.allocate(message.length + 9).order(ByteOrder.LITTLE_ENDIAN);
        packet.put(PACKET_TYPE_DATA).put(message).putLong(System.nanoTime());
        outputPorts.get(device.getId()).write(packet.array());
    }
}
