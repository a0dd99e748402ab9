package base.fragment.base.fragment;

/**
 * 与 BaseFragment 相同的模板 Fragment（商城、直播间“更多”页使用这个名字）
 */
public abstract class LFragment extends BaseFragment {
}
