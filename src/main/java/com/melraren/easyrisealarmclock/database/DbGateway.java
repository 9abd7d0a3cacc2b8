/*
 * Holds only the callback interfaces that loaders use to hand back lists of sub-tables,
 * meditations, music and affirmations. OnDatabaseLoad joins three of them, so one listener gets
 * the sub-table, affirmation and meditation lists. Music has its own separate callback.
 */
package com.melraren.easyrisealarmclock.database;

import com.melraren.easyrisealarmclock.models.Affirmation;
import com.melraren.easyrisealarmclock.models.Meditation;
import com.melraren.easyrisealarmclock.models.Music;
import com.melraren.easyrisealarmclock.models.SubTable;

import java.util.List;

public class DbGateway {

    public interface OnTablesDataLoaded {
        void OnTablesListPrepared(List<SubTable> subTables);
    }

    public interface OnMasterDataLoaded {
        void OnMeditationListPrepared(List<Meditation> m);
    }

    public interface OnMusicLoaded {
        void OnMusicListPrepared(List<Music> musics);
    }

    public interface OnAffirmationDataLoaded {
        void OnAffirmationListPrepared(List<Affirmation> affirmations);
    }

    public interface OnDatabaseLoad extends OnTablesDataLoaded, OnAffirmationDataLoaded, OnMasterDataLoaded {

    }
}
