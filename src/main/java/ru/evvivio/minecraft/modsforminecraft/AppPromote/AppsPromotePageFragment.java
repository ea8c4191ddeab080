/*
 * Shows AppsPromoteActivity's list in a vertical RecyclerView through AppsPromoteAdapter. It must
 * be hosted by that activity, since it casts its activity to reach the list.
 */
package ru.evvivio.minecraft.modsforminecraft.AppPromote;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.evvivio.minecraft.modsforminecraft.Data.AppsData;
import ru.evvivio.minecraft.modsforminecraft.R;

public class AppsPromotePageFragment extends Fragment {

    @Nullable
    RecyclerView recycler;
    ArrayList <AppsData> appsDatas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Taken by reference after the activity has finished parsing, so it holds every entry;
        // later changes to the list are not reported to the adapter.
        appsDatas = ((AppsPromoteActivity)getActivity()).appsDataArray;

        View v = inflater.inflate(R.layout.page_frag, container, false);
        recycler = (RecyclerView) v.findViewById(R.id.pageRecycler);
        // Passing false means the RecyclerView does not treat its size as fixed when the content
        // changes.
        recycler.setHasFixedSize(false);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(layoutManager);

        // The activity's fragment manager is passed so row taps replace R.id.piar_cont, the
        // container this very fragment was added to.
        AppsPromoteAdapter adapter = new AppsPromoteAdapter(getActivity(),
                getActivity().getSupportFragmentManager(),
                appsDatas);

        recycler.setAdapter(adapter);

        return v;
    }
}
