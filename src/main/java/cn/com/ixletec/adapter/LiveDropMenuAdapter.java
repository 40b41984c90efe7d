/*
 * Builds the three drop-down panels of the live-course filter menu: a two-level section/subject
 * list and two single-choice text lists for live type and ordering. Every pick is written into the
 * shared LiveFilterUrl instance before the listener is called. The pick can be a section with no
 * subjects, a subject, a live type or an order. Each write sets position to the panel index and
 * positionTitle to the picked label. The listener always gets the same fixed arguments, so it
 * learns nothing from them and must read LiveFilterUrl. The constructor changes the caller's
 * section list by inserting a "全部" entry.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.LiveFilterUrl;
import cn.com.ixletec.entity.Section;
import cn.com.ixletec.entity.Subject;
import cn.com.ixletec.view.dropdownmenu.filter.adapter.MenuAdapter;
import cn.com.ixletec.view.dropdownmenu.filter.adapter.SimpleTextAdapter;
import cn.com.ixletec.view.dropdownmenu.filter.interfaces.OnFilterDoneListener;
import cn.com.ixletec.view.dropdownmenu.filter.interfaces.OnFilterItemClickListener;
import cn.com.ixletec.view.dropdownmenu.filter.typeview.DoubleListView;
import cn.com.ixletec.view.dropdownmenu.filter.typeview.SingleListView;
import cn.com.ixletec.view.dropdownmenu.filter.util.CommonUtil;
import cn.com.ixletec.view.dropdownmenu.filter.util.UIUtil;
import cn.com.ixletec.view.dropdownmenu.view.FilterCheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播课程筛选菜单：学段学科、直播类型、排序三项。每次选择先写入 LiveFilterUrl 单例，
 * 再回调 onFilterDone，调用方从 LiveFilterUrl 读取筛选条件（显示文字由调用方换成请求参数）。
 */
public class LiveDropMenuAdapter implements MenuAdapter {

    /**
     * The array length sets getMenuCount to 3. Each index matches a case in getView and the
     * position value written to LiveFilterUrl by that panel.
     */
    private String[] titles = {"学段学科", "直播类型", "排序"};
    private final Context mContext;
    private OnFilterDoneListener onFilterDoneListener;
    /**
     * Holds the caller's own list, not a copy. After construction, index 0 is the inserted "全部"
     * entry and the first caller section sits at index 1.
     */
    private List<Section> sections;
    /** 预先选中的直播类型文字，如 "即将开始"；空串表示不预选 */
    private String liveTypeStr;
    /** 预先选中的排序文字，如 "最热直播"；空串表示不预选 */
    private String orderTypeStr;

    public LiveDropMenuAdapter(Context context, List<Section> sections, OnFilterDoneListener onFilterDoneListener,
                               String liveTypeStr, String orderTypeStr) {
        mContext = context;
        this.onFilterDoneListener = onFilterDoneListener;
        this.sections = sections;
        this.liveTypeStr = liveTypeStr;
        this.orderTypeStr = orderTypeStr;
        // "全部" with an empty section code goes first, as in ActDropMenuAdapter.
        Section section = new Section();
        section.setSectionCode("");
        section.setSectionName("全部");
        // The entry is inserted into the passed list itself, so the list must be mutable. A
        // fixed-size or unmodifiable list throws UnsupportedOperationException here. Each new
        // adapter built on the same list inserts one more entry.
        sections.add(0, section);
    }

    @Override
    public int getMenuCount() {
        // Always 3, one panel per title.
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Every panel gets the same 140dp bottom margin, whatever its position.
        return UIUtil.dp(mContext, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // The existing child is only a fallback. Positions 0 to 2 always build a fresh panel. Any
        // other position returns that child, or null when the container has no child at that
        // index.
        View view = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                view = createDoubleListViewSectionAndSubject();
                break;
            case 1:
                view = createLiveTypeView();
                break;
            case 2:
                view = createOrderTypeView();
                break;
        }
        return view;
    }

    /**
     * 直播类型：全部、历史直播、正在直播、即将开始
     */
    private View createLiveTypeView() {
        SingleListView<String> singleListView = new SingleListView<String>(mContext)
                .adapter(createTextAdapter())
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item) {
                        // The display label itself is stored, and position 1 records that the
                        // live-type panel made the choice. All three fields are written before
                        // onFilterDone, so the listener reads a complete selection.
                        LiveFilterUrl.instance().liveType = item;
                        LiveFilterUrl.instance().position = 1;
                        LiveFilterUrl.instance().positionTitle = item;
                        onFilterDone();
                    }
                });
        // The order of these labels fixes the row indices used for preselection. For example,
        // "即将开始" is index 3.
        List<String> liveTypes = new ArrayList<String>();
        liveTypes.add("全部");
        liveTypes.add("历史直播");
        liveTypes.add("正在直播");
        liveTypes.add("即将开始");
        // A preset label starts checked; any other value (normally "") checks nothing.
        singleListView.setList(liveTypes, liveTypes.indexOf(liveTypeStr));
        return singleListView;
    }

    /**
     * 排序：全部、最新发布、最热直播、价格由低到高、价格由高到低、只看免费
     */
    private View createOrderTypeView() {
        SingleListView<String> singleListView = new SingleListView<String>(mContext)
                .adapter(createTextAdapter())
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item) {
                        // Same pattern as the live-type panel, with position 2 marking the order
                        // panel as the source.
                        LiveFilterUrl.instance().orderType = item;
                        LiveFilterUrl.instance().position = 2;
                        LiveFilterUrl.instance().positionTitle = item;
                        onFilterDone();
                    }
                });
        List<String> orderTypes = new ArrayList<String>();
        orderTypes.add("全部");
        orderTypes.add("最新发布");
        orderTypes.add("最热直播");
        orderTypes.add("价格由低到高");
        orderTypes.add("价格由高到低");
        orderTypes.add("只看免费");
        // indexOf returns -1 when orderTypeStr matches no label, such as "", so no row is checked.
        // "最热直播" returns 2 and checks the third row.
        singleListView.setList(orderTypes, orderTypes.indexOf(orderTypeStr));
        return singleListView;
    }

    private SimpleTextAdapter<String> createTextAdapter() {
        // One adapter is created per single list. It shows each String label unchanged.
        return new SimpleTextAdapter<String>(null, mContext) {
            @Override
            public String provideText(String title) {
                return title;
            }

            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                // One 15dp value is used for left, top and bottom padding, while right padding
                // stays 0.
                int dp = UIUtil.dp(mContext, 15);
                checkedTextView.setPadding(dp, dp, 0, dp);
            }
        };
    }

    /**
     * 学段学科双列表：左边学段，右边该学段的学科
     */
    private View createDoubleListViewSectionAndSubject() {
        // The left column shows section names with 44dp indent. The right column shows subject
        // names with 30dp indent on a white background.
        DoubleListView<Section, Subject> comTypeDoubleListView = new DoubleListView<Section, Subject>(mContext)
                .leftAdapter(new SimpleTextAdapter<Section>(null, mContext) {
                    @Override
                    public String provideText(Section section) {
                        return section.getSectionName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(UIUtil.dp(mContext, 44), UIUtil.dp(mContext, 15), 0, UIUtil.dp(mContext, 15));
                    }
                })
                .rightAdapter(new SimpleTextAdapter<Subject>(null, mContext) {
                    @Override
                    public String provideText(Subject s) {
                        return s.getSubjectName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(UIUtil.dp(mContext, 30), UIUtil.dp(mContext, 15), 0, UIUtil.dp(mContext, 15));
                        checkedTextView.setBackgroundResource(android.R.color.white);
                    }
                })
                .onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<Section, Subject>() {
                    @Override
                    public List<Subject> provideRightList(Section item, int position) {
                        // 无学科的学段（如"全部"）直接作为筛选条件
                        List<Subject> child = item.getSubjects();
                        if (CommonUtil.isEmpty(child)) {
                            LiveFilterUrl.instance().sectionCode = item.getSectionCode();
                            // subjectCode is cleared so that a subject from an earlier pick is not
                            // combined with the newly chosen section.
                            LiveFilterUrl.instance().subjectCode = "";
                            LiveFilterUrl.instance().position = 0;
                            LiveFilterUrl.instance().positionTitle = item.getSectionName();
                            onFilterDone();
                        }
                        // For a section that has subjects, nothing is written here. The choice is
                        // recorded only when a subject is clicked, and the list returned here goes
                        // back to the double list.
                        return child;
                    }
                })
                .onRightItemClickListener(new DoubleListView.OnRightItemClickListener<Section, Subject>() {
                    @Override
                    public void onRightItemClick(Section item, Subject subject) {
                        // Both codes are written from the same click, so section and subject
                        // always belong together. The subject's name, not the section's, becomes
                        // the shown title.
                        LiveFilterUrl.instance().sectionCode = item.getSectionCode();
                        LiveFilterUrl.instance().subjectCode = subject.getSubjectCode();
                        LiveFilterUrl.instance().position = 0;
                        LiveFilterUrl.instance().positionTitle = subject.getSubjectName();
                        onFilterDone();
                    }
                });

        // Row 0, the inserted "全部" entry, starts checked. The right list gets whatever subjects
        // that entry holds, and -1 leaves no subject checked.
        comTypeDoubleListView.setLeftList(sections, 0);
        comTypeDoubleListView.setRightList(sections.get(0).getSubjects(), -1);

        ListView listView = comTypeDoubleListView.getLeftListView();
        // Only the left list gets the light background color; right rows set their own white
        // background in their adapter.
        listView.setBackgroundColor(mContext.getResources().getColor(R.color.b_c_fafafa));
        return comTypeDoubleListView;
    }

    /**
     * The selection is read from LiveFilterUrl, so the arguments are fixed.
     */
    private void onFilterDone() {
        // A null listener is accepted. In that case the selection is still stored in
        // LiveFilterUrl, but no one is told.
        if (onFilterDoneListener != null) {
            onFilterDoneListener.onFilterDone(0, "", "");
        }
    }

}
