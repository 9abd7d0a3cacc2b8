package com.melraren.easyrisealarmclock.music;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.melraren.easyrisealarmclock.database.ItemBuilder;

import java.io.IOException;

/**
 * Points a MediaPlayer at an audio asset.
 */
public class MusicFileResolver {

    /**
     * Sets the locale's voice file "audio/<locale>/<uri>" as the player's source.
     *
     * @return the same player, ready to prepare
     * @throws IOException when the asset is missing or cannot be read
     */
    public static MediaPlayer setDataSource(MediaPlayer mediaPlayer, String uri, AssetManager assetManager) throws IOException {
        return setDescriptor(mediaPlayer, ItemBuilder.getAssetsDescriptor(uri, assetManager), uri);
    }

    /**
     * Sets the shared file "audio/general/<uri>" as the player's source.
     *
     * @return the same player, ready to prepare
     * @throws IOException when the asset is missing or cannot be read
     */
    public static MediaPlayer setDataSourceGeneral(MediaPlayer mediaPlayer, String uri, AssetManager assetManager) throws IOException {
        return setDescriptor(mediaPlayer, ItemBuilder.getGeneralAssetsDescriptor(uri, assetManager), uri);
    }

    private static MediaPlayer setDescriptor(MediaPlayer mediaPlayer, AssetFileDescriptor descriptor, String uri) throws IOException {
        if (descriptor == null) {
            throw new IOException("Missing audio asset: " + uri);
        }
        // Offset and length are needed because the descriptor may cover only part of a larger file.
        mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                descriptor.getStartOffset(),
                descriptor.getLength());
        descriptor.close();
        return mediaPlayer;
    }
}
