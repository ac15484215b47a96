/*
 * Pager adapter that shows one fun fact per page. It loads the subtree under the fun-facts uuid
 * from resources, fetches the content of every leaf node and turns each node's text into a styled
 * page holder. Once the holders are built, it notifies the pager and passes the start position and
 * page count to the PositionSelector. Pages are inflated on demand from the stored holders.
 */
package com.renvivel.forum.androidapp.Controllers.Common;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Utils.ActionManager;
import com.renvivel.forum.androidapp.Common.Utils.NetworkUtil;
import com.renvivel.forum.androidapp.Controllers.FragmentFunFacts;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.ContentNodesInterface;
import com.renvivel.forum.androidapp.Models.StructureNode;
import com.renvivel.forum.androidapp.Models.StructureNodeInterface;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.FontFactory;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;
import com.renvivel.forum.androidapp.Views.Custom.ForumTypeFacedSpan;

import java.util.ArrayList;

public class AdapterFunFacts extends PagerAdapter
{
    private static String TAG = "___AdapterFunFacts";

    /**
     * Uuid of the fact to open first; when it is null, loadData sets it to the first loaded fact.
     */
    private String mCurrentUuid;
    private Context mContext;
    private Typeface mTypefaceLight;
    private Typeface mTypefaceBold;
    private FragmentFunFacts.PositionSelector mPositionSelector;
    private ArrayList<FunFactsCellHolder> mFunFactsCellHolders = new ArrayList<FunFactsCellHolder>();

    public AdapterFunFacts(Context context, String uuid, FragmentFunFacts.PositionSelector positionSelector)
    {
        mPositionSelector = positionSelector;
        mCurrentUuid = uuid;
        mContext = context;

        mTypefaceLight = FontFactory.getFontFromAsset(mContext, mContext.getResources().getString(R.string.FONT_HELVETICA_NEUE_LIGHT));
        mTypefaceBold = FontFactory.getFontFromAsset(mContext, mContext.getResources().getString(R.string.FONT_HELVETICA_NEUE_BOLD));

        loadData();
    }

    private void loadData()
    {
        StructureNode.loadFullSubTreeForUuid(mContext.getString(R.string.uuid_fun_facts), Modus.SHOW_FULL_SUBTREE, new StructureNodeInterface()
        {
            @Override
            public void onComplete(StructureNode structureNode)
            {
                // Cleared before the null check, so a failed load leaves the pager empty.
                mFunFactsCellHolders.clear();

                if(structureNode != null)
                {
                    ArrayList<StructureNode> structureNodes = structureNode.mostBottomChildren();
                    StructureNode.fetchContentsFromStructure(structureNodes, new ContentNodesInterface()
                    {
                        @Override
                        public void onComplete(ArrayList<ContentNode> contentNodes)
                        {
                            for(ContentNode contentNode : contentNodes)
                            {
                                FunFactsCellHolder funFactsCellHolder  = new FunFactsCellHolder();
                                funFactsCellHolder.mUuid = contentNode.uuid;
                                funFactsCellHolder.mVisibleDate = contentNode.getDate(true);

                                String text = contentNode.getPropertyWithKey("text");
                                funFactsCellHolder.mText = applyAndGetStyle(text);

                                mFunFactsCellHolders.add(funFactsCellHolder);
                            }

                            if(mCurrentUuid == null && mFunFactsCellHolders.size() > 0)
                            {
                                mCurrentUuid = mFunFactsCellHolders.get(0).mUuid;
                            }

                            // Gives -1 when the requested uuid is not among the loaded facts.
                            int currentPosition = getPositionByUuid(mCurrentUuid);

                            notifyDataSetChanged();
                            // The selector runs after notifyDataSetChanged, so the pager already
                            // has its pages when the position is applied.
                            mPositionSelector.onComplete(currentPosition, getCount());
                        }
                    });
                }
                else
                {
                    // A null tree shows an alert only when there is no connection; otherwise the
                    // failure passes silently.
                    if(NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED)
                    {
                        ActionManager.openNoInternetAlertDialog(null,mContext);
                    }
                }
            }
        });
    }

    // Light typeface for the whole text, bold for every digit
    private SpannableString applyAndGetStyle(String text)
    {
        SpannableString spannableString = new SpannableString(text);
        // The light span covers the whole text, and the bold spans placed over single digits take
        // effect there. For example, in "12 cats" the characters at index 0 and 1 become bold.
        spannableString.setSpan(new ForumTypeFacedSpan("", mTypefaceLight), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        for(int i = 0, n = text.length(); i < n; i++)
        {
            char c = text.charAt(i);
            if(Character.isDigit(c))
            {
                spannableString.setSpan(new ForumTypeFacedSpan("", mTypefaceBold), i, i + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        return spannableString;
    }

    @Override
    public int getCount()
    {
        return mFunFactsCellHolders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Each page's view is itself the key object returned by instantiateItem.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position)
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The page is inflated without a parent and then inserted at index 0 of the container.
        View cellView = inflater.inflate(R.layout.fragment_fun_facts_cell, null);

        ForumTextView textTextView = (ForumTextView) cellView.findViewById(R.id.tv_text_fun_facts_cell);

        textTextView.setText(getItem(position).mText);

        container.addView(cellView, 0);
        return cellView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The cast requires the root of fragment_fun_facts_cell to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    private FunFactsCellHolder getItem(int position)
    {
        return mFunFactsCellHolders.get(position);
    }

    /**
     * Linear search that returns the first index whose uuid matches, or -1 when none matches. Each
     * holder's uuid must be non-null, because equals is called on it.
     */
    private int getPositionByUuid(String uuid)
    {
        for(int i = 0; i < getCount(); i++)
        {
            if(getItem(i).mUuid.equals(uuid))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Data for one page: the fact's uuid used to find its position, its visible date and its
     * styled text.
     */
    public class FunFactsCellHolder
    {
        public String mUuid;
        public String mVisibleDate;
        public SpannableString mText;
    }
}
