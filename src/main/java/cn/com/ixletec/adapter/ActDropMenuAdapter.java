/*
 * Builds the three panels of an activity filter drop-down, chosen by menu index in getView: a
 * two-level section/subject list, a template list and a newest/active ordering list. Each final
 * click writes its choice into the shared ActFilterUrl singleton and stores the menu index in its
 * position field. It then calls onFilterDone, which only tells the listener that filtering
 * finished, so the listener has to read the actual selection back from ActFilterUrl. The adapter
 * holds the caller's section and template lists and inserts an "All" entry at the front of each.
 * Two more builders, a sample two-level list and a tag grid, follow the same pattern.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.ActFilterUrl;
import cn.com.ixletec.entity.FilterType;
import cn.com.ixletec.entity.SearchBean;
import cn.com.ixletec.entity.Section;
import cn.com.ixletec.entity.Subject;
import cn.com.ixletec.view.dropdownmenu.filter.adapter.MenuAdapter;
import cn.com.ixletec.view.dropdownmenu.filter.adapter.SimpleTextAdapter;
import cn.com.ixletec.view.dropdownmenu.filter.interfaces.OnFilterDoneListener;
import cn.com.ixletec.view.dropdownmenu.filter.interfaces.OnFilterItemClickListener;
import cn.com.ixletec.view.dropdownmenu.filter.typeview.DoubleListView;
import cn.com.ixletec.view.dropdownmenu.filter.typeview.SingleGridView;
import cn.com.ixletec.view.dropdownmenu.filter.typeview.SingleListView;
import cn.com.ixletec.view.dropdownmenu.filter.util.CommonUtil;
import cn.com.ixletec.view.dropdownmenu.filter.util.UIUtil;
import cn.com.ixletec.view.dropdownmenu.view.FilterCheckedTextView;

import java.util.ArrayList;
import java.util.List;

public class ActDropMenuAdapter implements MenuAdapter {

    /**
     * Menu titles are section and subject, activity form, and ordering. Their count is the menu
     * count, and their order must match the cases in getView, so adding a title needs a matching
     * case.
     */
    private String[] titles = {"学段学科", "活动形式", "排序"};
    private final Context mContext;
    private OnFilterDoneListener onFilterDoneListener;
    private List<Section> sections;
    /**
     * Held by reference, so createTemplateListView inserts into the caller's list itself.
     */
    private List<SearchBean> templates;

    public ActDropMenuAdapter(Context context, List<Section> sections, List<SearchBean> templates, OnFilterDoneListener onFilterDoneListener) {
        mContext = context;
        this.onFilterDoneListener = onFilterDoneListener;
        this.sections=sections;
        this.templates=templates;
        // Prepends an "All" section with an empty section code to the caller's list itself, not a
        // copy, so sections must be non-null and modifiable. This entry at index 0 is where the
        // left list starts.
        Section section=new Section();
        section.setSectionCode("");
        section.setSectionName("全部");
        sections.add(0,section);
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        if(position==3){
            return 0;
        }
        // Every menu index from getMenuCount gets the same 140 dp margin through UIUtil.dp.
        return UIUtil.dp(mContext, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        View view = parentContainer.getChildAt(position);
        // Each call builds a new panel for positions 0 to 2, replacing the child looked up from
        // the container.
        switch (position) {
            case 0:
                view = createDoubleListViewSectionAndSubject();
                break;
            case 1:
                view = createTemplateListView();
                break;
            case 2:
                view = createNewOrActiveView();
                break;
        }
        return view;
    }

    /**
     * Panel for menu 1 has one row per template, labelled with its template name.
     */
    private View createTemplateListView() {
        SingleListView<SearchBean> singleListView = new SingleListView<>(mContext)
                .adapter(new SimpleTextAdapter<SearchBean>(null, mContext) {
                    @Override
                    public String provideText(SearchBean bean) {
                        return bean.getTemplateName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int dp = UIUtil.dp(mContext, 15);

                        checkedTextView.setPadding(dp, dp, 0, dp);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<SearchBean>() {
                    @Override
                    public void onItemClick(SearchBean item) {
                        // The template name goes into singleListPositionOrder and positionTitle,
                        // and its id goes into templateId; the inserted "All" entry carries id 0.
                        ActFilterUrl.instance().singleListPositionOrder = item.getTemplateName();
                        ActFilterUrl.instance().position = 1;
                        ActFilterUrl.instance().templateId=item.getTemplateId();
                        ActFilterUrl.instance().positionTitle = item.getTemplateName();
                        onFilterDone();
                    }
                });
        // Prepends an "All" template with id 0 to the caller's templates list in place, so that
        // list grows by one entry on each call of this method.
        SearchBean all=new SearchBean();
        all.setTemplateId(0);
        all.setTemplateName("全部");
        templates.add(0,all);
        singleListView.setList(templates, -1);
        return singleListView;
    }

    /**
     * 创建最新、活跃排序选项视图
     * @return
     */
    private View createNewOrActiveView() {
        // Panel for menu 2 is a single list whose items are the two label strings themselves.
        SingleListView<String> singleListView = new SingleListView<>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    public String provideText(String title) {
                        return title;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int dp = UIUtil.dp(mContext, 15);

                        checkedTextView.setPadding(dp, dp, 0, dp);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item) {
                        // The clicked label is stored as both singleListPosition and order, so the
                        // order value passed on is the displayed text itself, "最新" (newest) or
                        // "活跃" (active).
                        ActFilterUrl.instance().singleListPosition = item;
                        ActFilterUrl.instance().order = item;
                        ActFilterUrl.instance().position = 2;
                        ActFilterUrl.instance().positionTitle = item;
                        onFilterDone();
                    }
                });
        List<String> pmFilter = new ArrayList<>();
        pmFilter.add("最新");
        pmFilter.add("活跃");
        singleListView.setList(pmFilter, -1);
        return singleListView;
    }

    /**
     * 创建学段学科双列表选项视图
     *
     * @return
     */
    private View createDoubleListViewSectionAndSubject() {
        // Panel for menu 0 shows sections on the left and the clicked section's subjects on the
        // right.
        DoubleListView<Section, Subject> comTypeDoubleListView = new DoubleListView<>(mContext)
                .leftAdapter(new SimpleTextAdapter<Section>(null, mContext) {
                    @Override
                    public String provideText(Section section) {
                        return section.getSectionName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        // Left rows are indented 44 dp against 30 dp for right rows, each with 15
                        // dp above and below.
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
                        // White right-hand rows stand apart from the left list, whose own
                        // background colour is set below.
                        checkedTextView.setBackgroundResource(android.R.color.white);
                    }
                })
                .onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<Section, Subject>() {
                    @Override
                    public List<Subject> provideRightList(Section item, int position) {
                        //如果无子列表，代表点击的是 section，可以去请求接口 刷新列表
                        //如果有子列表，则等待刷新 子列表
                        List<Subject> child = item.getSubjects();
                        // When a section has no subjects, the section choice is final. The subject
                        // fields are cleared to empty strings so a subject picked earlier is not
                        // kept with the new section. The returned list, empty or not, is what
                        // fills the right column.
                        if (CommonUtil.isEmpty(child)) {
                            ActFilterUrl.instance().doubleListLeft = item.getSectionName();
                            ActFilterUrl.instance().sectionCode = item.getSectionCode();
                            ActFilterUrl.instance().doubleListRight = "";
                            ActFilterUrl.instance().subjectCode = "";
                            ActFilterUrl.instance().position = 0;
                            ActFilterUrl.instance().positionTitle = item.getSectionName();
                            onFilterDone();
                        }
                        return child;
                    }
                })
                .onRightItemClickListener(new DoubleListView.OnRightItemClickListener<Section, Subject>() {
                    @Override
                    public void onRightItemClick(Section item, Subject subejct) {
                        // A subject click records both levels, and the menu title becomes the
                        // subject name while doubleListLeft keeps the section name.
                        ActFilterUrl.instance().doubleListLeft = item.getSectionName();
                        ActFilterUrl.instance().sectionCode = item.getSectionCode();
                        ActFilterUrl.instance().doubleListRight = subejct.getSubjectName();
                        ActFilterUrl.instance().subjectCode = subejct.getSubjectCode();
                        ActFilterUrl.instance().position = 0;
                        ActFilterUrl.instance().positionTitle = subejct.getSubjectName();
                        onFilterDone();
                    }
                });

        // The left list starts at index 0, the inserted All section, and the right list is filled
        // from that same section's subjects.
        comTypeDoubleListView.setLeftList(sections, 0);
        comTypeDoubleListView.setRightList(sections.get(0).getSubjects(), -1);

        ListView listView = comTypeDoubleListView.getLeftListView();
        listView.setBackgroundColor(mContext.getResources().getColor(R.color.b_c_fafafa));
        return comTypeDoubleListView;
    }
    /**
     * 创建双列表选项视图
     *
     * @return
     */
    private View createDoubleListView() {
        // Two-level panel over built-in sample data rather than the adapter's lists. Its clicks
        // set the same ActFilterUrl fields as the section panel, except the two code fields, and
        // always with position 0.
        DoubleListView<FilterType, String> comTypeDoubleListView = new DoubleListView<>(mContext)
                .leftAdapter(new SimpleTextAdapter<FilterType>(null, mContext) {
                    @Override
                    public String provideText(FilterType nineFilter) {
                        return nineFilter.desc;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(UIUtil.dp(mContext, 44), UIUtil.dp(mContext, 15), 0, UIUtil.dp(mContext, 15));
                    }
                })
                .rightAdapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    public String provideText(String s) {
                        return s;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(UIUtil.dp(mContext, 30), UIUtil.dp(mContext, 15), 0, UIUtil.dp(mContext, 15));
                        checkedTextView.setBackgroundResource(android.R.color.white);
                    }
                })
                .onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<FilterType, String>() {
                    @Override
                    public List<String> provideRightList(FilterType item, int position) {
                        //如果无子列表，代表点击的是 section，可以去请求接口 刷新列表
                        //如果有子列表，则等待刷新 子列表
                        List<String> child = item.child;
                        // The sample entry "10" has no children, so clicking it finishes the
                        // filter at once with an empty right value.
                        if (CommonUtil.isEmpty(child)) {
                            ActFilterUrl.instance().doubleListLeft = item.desc;
                            ActFilterUrl.instance().doubleListRight = "";
                            ActFilterUrl.instance().position = 0;
                            ActFilterUrl.instance().positionTitle = item.desc;
                            onFilterDone();
                        }
                        return child;
                    }
                })
                .onRightItemClickListener(new DoubleListView.OnRightItemClickListener<FilterType, String>() {
                    @Override
                    public void onRightItemClick(FilterType item, String region) {
                        ActFilterUrl.instance().doubleListLeft = item.desc;
                        ActFilterUrl.instance().doubleListRight = region;
                        ActFilterUrl.instance().position = 0;
                        ActFilterUrl.instance().positionTitle = region;
                        onFilterDone();
                    }
                });
        // Sample data is "10" with no children, "11" with 13 children "110" to "1112" built by
        // string concatenation, and "12" with three children "120", "121", "122". For example, i =
        // 12 gives "11" + 12 = "1112".
        List<FilterType> filters = new ArrayList<>();
        FilterType f = new FilterType();
        f.desc = "10";
        filters.add(f);

        FilterType f2 = new FilterType();
        f2.desc = "11";
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            strings.add("11" + i);
        }
        f2.child = strings;
        filters.add(f2);

        FilterType f3 = new FilterType();
        f3.desc = "12";
        List<String> strings2 = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            strings2.add("12" + i);
        }
        f3.child = strings2;
        filters.add(f3);

        // Index 1, the "11" entry, starts as the left selection, and its 13 children fill the
        // right list.
        comTypeDoubleListView.setLeftList(filters, 1);
        comTypeDoubleListView.setRightList(filters.get(1).child, -1);

        ListView listView = comTypeDoubleListView.getLeftListView();
        listView.setBackgroundColor(mContext.getResources().getColor(R.color.b_c_fafafa));
        return comTypeDoubleListView;
    }

    /**
     * 创建九宫格 单选选项视图
     *
     * @return
     */
    private View createSingleGridView() {
        // Grid of single-choice tags, centred with 3 dp vertical padding and a selector drawable
        // as background.
        SingleGridView<String> singleGridView = new SingleGridView<>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    public String provideText(String s) {
                        return s;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(0, UIUtil.dp(mContext, 3), 0, UIUtil.dp(mContext, 3));
                        checkedTextView.setGravity(Gravity.CENTER);
                        checkedTextView.setBackgroundResource(R.drawable.selector_filter_grid);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item) {
                        // A tag click stores the label in singleGridPosition and records position
                        // 2.
                        ActFilterUrl.instance().singleGridPosition = item;
                        ActFilterUrl.instance().position = 2;
                        ActFilterUrl.instance().positionTitle = item;
                        onFilterDone();
                    }
                });
        List<String> list = new ArrayList<>();
        // i runs from 20 to 38, giving 19 labels from "20筛选标签" to "38筛选标签".
        for (int i = 20; i < 39; i++) {
            list.add(i + "筛选标签");
        }
        singleGridView.setList(list, -1);
        return singleGridView;
    }


    /**
     * Every selection path ends here. The listener always receives 0 and two empty strings, so the
     * chosen values travel only through ActFilterUrl. With a null listener the selection is still
     * written, but nothing is notified.
     */
    private void onFilterDone() {
        if (onFilterDoneListener != null) {
            onFilterDoneListener.onFilterDone(0, "", "");
        }
    }

}
