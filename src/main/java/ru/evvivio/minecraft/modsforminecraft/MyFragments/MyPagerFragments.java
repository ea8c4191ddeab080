/*
 * Shows one pager page as a list of mods drawn from the activity's shared data. newInstance stores
 * the page number, onCreate reads it back, and onCreateView builds the subset. Page 1 shows the
 * whole list, and pages 2 to 8 each keep only mods whose tag equals one fixed word. Any other
 * number leaves the list empty. The subset then goes to a CustomAdapter together with the
 * activity's fragment manager.
 */
package ru.evvivio.minecraft.modsforminecraft.MyFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.evvivio.minecraft.modsforminecraft.Adapters.CustomAdapter;
import ru.evvivio.minecraft.modsforminecraft.Data.ModsJsonInformation;
import ru.evvivio.minecraft.modsforminecraft.MainActivity;
import ru.evvivio.minecraft.modsforminecraft.R;

public class MyPagerFragments extends Fragment {
    /**
     * Set in onCreate, which runs before onCreateView, so the filter always sees it. A missing
     * "page" key reads as 0, which gives an empty list.
     */
    private int page_num;
    private ArrayList<ModsJsonInformation> dataArrayList;
    RecyclerView recyclerView;
    private ArrayList<ModsJsonInformation> dataTemp = new ArrayList<>();

    public static MyPagerFragments newInstance(int pageNumber) {
        Bundle arg = new Bundle();
        arg.putInt("page", pageNumber);
        MyPagerFragments fragment = new MyPagerFragments();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page_num = getArguments().getInt("page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read again each time the view is built, so the page reflects the activity's list as it
        // stands at that moment. The cast requires the host to be a MainActivity.
        dataArrayList = ((MainActivity) getActivity()).dataArray;
        View view = inflater.inflate(R.layout.page_frag, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.pageRecycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The view is built again when the pager comes back to this page, so the list starts anew.
        dataTemp = new ArrayList<>();
        if (page_num == 1) {
            // Page 1 uses the activity's list object itself, not a copy, so its adapter works on
            // the shared list.
            dataTemp = dataArrayList;
        }   else if (page_num == 2 ) {
            for (ModsJsonInformation modInfo: dataArrayList         ) {

                // contentEquals is an exact, case-sensitive match, so a tag "Mobs" does not appear
                // here, and a null tag throws. A mod tagged "weapon" shows on page 1 and page 3
                // only.
                if (modInfo.getMod_tag().contentEquals("mobs")) dataTemp.add(modInfo);
            }
        }   else if (page_num == 3) {
            for (ModsJsonInformation modInfo: dataArrayList) {
                if (modInfo.getMod_tag().contentEquals("weapon")) dataTemp.add(modInfo);
            }

        }   else if (page_num == 4) {
            for (ModsJsonInformation modInfo: dataArrayList) {
                if (modInfo.getMod_tag().contentEquals("resources")) dataTemp.add(modInfo);
            }
        }   else if (page_num == 5) {
            for (ModsJsonInformation modInfo: dataArrayList) {
                if (modInfo.getMod_tag().contentEquals("other")) dataTemp.add(modInfo);
            }

        }
        else if (page_num == 6) {
            for (ModsJsonInformation modInfo: dataArrayList) {
                if (modInfo.getMod_tag().contentEquals("magic")) dataTemp.add(modInfo);
            }

        }   else if (page_num == 7) {
            for (ModsJsonInformation modInfo: dataArrayList) {
                if (modInfo.getMod_tag().contentEquals("technology")) dataTemp.add(modInfo);
            }

        }   else if (page_num == 8) {
            for (ModsJsonInformation modInfo: dataArrayList) {
                if (modInfo.getMod_tag().contentEquals("view")) dataTemp.add(modInfo);
            }

        }

        // The adapter is given the activity's support fragment manager rather than this fragment's
        // child manager.
        CustomAdapter mAdapter = new CustomAdapter(getActivity(), getActivity().getSupportFragmentManager(), dataTemp);
        recyclerView.setAdapter(mAdapter);
        return view;


    }

}
