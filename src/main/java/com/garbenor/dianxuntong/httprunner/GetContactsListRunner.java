/*
 * Loads the staff list for one public account as two groupings of Contactspeople, one by
 * department and one by first name. Results are cached in ContactList through weak references
 * keyed by the account id, and a cache hit returns them without a request. During parsing, each
 * item element opens a group and each oastaff inside it becomes a person labelled with the latest
 * name value. Groups go to departmentList until the first items element closes, and to
 * firstNameList after that. Department groups are always returned first.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.Contactspeople;
import com.dallanix.oa.util.ContactList;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GetContactsListRunner extends XMLHttpRunner {
	private String publicid;
	private Contactspeople people;
	private ArrayList<Contactspeople> dpmpeople;
	private boolean isFirstName;
	private List<ArrayList<Contactspeople>> firstNameList;
	private List<ArrayList<Contactspeople>> departmentList;
	private String name;
	private String department;

	public GetContactsListRunner(String nid) {
		publicid = nid;
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		if (event.getEventCode() == DXTEventCode.XML_GetContactsList) {
			// Fresh lists per event are needed because on a fetch they become the new cache
			// contents.
			departmentList = new ArrayList<ArrayList<Contactspeople>>();
			firstNameList = new ArrayList<ArrayList<Contactspeople>>();
			dpmpeople = new ArrayList<Contactspeople>();
			people = new Contactspeople();
			// Reset so that each parse starts by filling department groups.
			isFirstName = false;
			// The cache is used only when the stored id matches and both weak references still
			// hold lists; if either list was collected, both are fetched again.
			if (publicid.equals(ContactList.publicPId)&&ContactList.weakDepartmentList!=null&&ContactList.weakFirstNameList!=null
						&&ContactList.weakDepartmentList.get() != null
						&& ContactList.weakFirstNameList.get() != null) {
					event.addReturnParam(ContactList.weakDepartmentList.get());
					event.addReturnParam(ContactList.weakFirstNameList.get());
					event.setSuccess(true);
			} else {//公众号不同或缓存已被回收，重新获取
					// The id is recorded once the fetch succeeded. The new lists are cached only
					// through weak references, so the garbage collector may drop them once callers
					// release them.
					doGet("http://www.portal.example:9099/ywtx/impage/OA/api/getOaStaffList.jsp?ownerid=" + URLEncoder.encode(publicid, "UTF-8"), true);
					ContactList.publicPId = publicid;
					ContactList.weakDepartmentList = new WeakReference<List<ArrayList<Contactspeople>>>(departmentList);
					ContactList.weakFirstNameList = new WeakReference<List<ArrayList<Contactspeople>>>(firstNameList);
					event.addReturnParam(departmentList);
					event.addReturnParam(firstNameList);
					event.setSuccess(true);
			}
		}
	}

	@Override
	protected void parseItem(String name, String value, String tag) {
		if (name.equals("id")) {
			people.setId(value);
		} else if (name.equals("userid")) {
			people.setUserid(value);
		} else if (name.equals("staff")) {				//人员姓名
			people.setStaff(value);
		} else if (name.equals("department")) {//department说明
			people.setDepartment(value);
		} else if (name.equals("position")) {//职位
			people.setPosition(value);
		} else if (name.equals("email")) {
			people.setEmail(value);
		} else if (name.equals("tel")) {//电话
			people.setTel(value);
		} else if (name.equals("mobile")) {
			people.setMobile(value);
		} else if (name.equals("remark")) {
			people.setRemark(value);
		} else if (name.equals("org")) {
			people.setOrg(value);
		} else if (name.equals("createdate")) {
			people.setCreatedate(value);
		} else if (name.equals("state")) {
			people.setState(value);
		} else if (name.equals("staffid")) {//人员ID
			people.setStaffid(value);
		}
		else if (name.equals("openStaffid")) {//开放userid
			people.setOpenStaffid(value);
		}
		else if (name.equals("name")) {		//名字
			// The name is kept in a field and applied, in startParseElement, to each oastaff
			// started after it, not to the person being parsed now.
			this.name = value;
		}
	}

	@Override
	protected void startParseElement(String name, String tag) {
		if (name.equals("item")) {
			// Each item element starts a new group, whether it is a department group or a
			// first-name group.
			dpmpeople = new ArrayList<Contactspeople>();
		}
		if (name.equals("oastaff")) {
			people = new Contactspeople();
			people.setName(this.name);
		}
	}

	@Override
	protected void endParseElement(String name, String tag) {
		// A finished person joins the current group, and clearing people stops a repeated closing
		// tag from adding it twice.
		if (people != null && name.equals("oastaff")) {
			dpmpeople.add(people);
			people = null;
		}

		// isFirstName is only reset in onEventRun, so once the first items element closes, every
		// later group in this parse is a first-name group.
		if (name.equals("items")) {
			isFirstName = true;
		}

		// A closed group goes to the department or first-name list depending on that flag, and is
		// cleared so that it is added only once.
		if (dpmpeople != null && name.equals("item")) {
			if (!isFirstName) {
				departmentList.add(dpmpeople);
			} else {
				firstNameList.add(dpmpeople);
			}
			dpmpeople = null;
		}
	}

	@Override
	protected void startParseDoceument(String tag) {

	}

}
