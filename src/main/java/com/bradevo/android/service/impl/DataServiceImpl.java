/*
 * Bridges UI code and the HTTP layer: each public request method packs its arguments into a
 * PairMaker and passes it, with the matching AsyncTaskRunnable field, to executeRunnable, which
 * starts a new BasicAsyncTask. The runnable's inBackground calls the blocking HttpSyncService and
 * returns its result, and onResult casts that result and notifies every listener in the matching
 * ListenerManager collection. Apart from the recommend-app counter, a null result means failure,
 * and JSON replies also need msg equal to 1. Login state, the auth-key cookie, uin and password
 * are static, so every instance shares them. The count and version methods call HttpSyncService
 * directly on the caller's thread.
 */
package com.bradevo.android.service.impl;

import android.content.Context;

import com.bradevo.android.bean.App;
import com.bradevo.android.bean.Business;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.bean.CashTicketFavorite;
import com.bradevo.android.bean.ConsumeOrder;
import com.bradevo.android.bean.Index;
import com.bradevo.android.bean.MainType;
import com.bradevo.android.bean.SecondType;
import com.bradevo.android.bean.ShoppingCart;
import com.bradevo.android.bean.User;
import com.bradevo.android.bean.VersionInfo;
import com.bradevo.android.bean.Xzqh;
import com.bradevo.android.dto.Pager;
import com.bradevo.android.dto.PairMaker;
import com.bradevo.android.enums.LoginStatus;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnBusinessChangeListener;
import com.bradevo.android.listener.OnCashTicketChangeListener;
import com.bradevo.android.listener.OnCashTicketFavoriteChangeListener;
import com.bradevo.android.listener.OnConsumeOrderChangeListener;
import com.bradevo.android.listener.OnRecommendAppChangedListener;
import com.bradevo.android.listener.OnShoppingCartChangeListener;
import com.bradevo.android.listener.OnTypeChangeListener;
import com.bradevo.android.listener.OnUserChangeListener;
import com.bradevo.android.listener.OnXzqhChangeListener;
import com.bradevo.android.service.DataService;
import com.bradevo.android.service.HttpSyncService;
import com.bradevo.android.util.BasicAsyncTask;
import com.bradevo.android.util.BasicAsyncTask.AsyncTaskRunnable;
import com.bradevo.android.util.HttpField;
import com.bradevo.android.util.JSON;
import com.bradevo.android.util.MD5;

import java.util.List;

import org.apache.http.NameValuePair;

public class DataServiceImpl implements DataService {

	/**
	 * The blocking backend that every runnable's inBackground delegates to. It is resolved once
	 * per instance in the constructor, so the anonymous runnables below reach it through their
	 * enclosing instance.
	 */
	private HttpSyncService httpService;
	/**
	 * Static, so a state change made by any instance is seen by all of them. It starts as none,
	 * becomes login after a regist or login reply whose msg is 1, goes back to none after such a
	 * logout reply, and can be overwritten at any time by setLoginStatus.
	 */
	private static LoginStatus login_status = LoginStatus.none;
	/**
	 * Kept statically and reachable only through getAuKeyCookie and setAuKeyCookie. No other code
	 * in this class reads or writes it.
	 */
	private static NameValuePair auKeyCookie;
	/**
	 * Read only by getLoginStatus. When login_status is not login, this field and password both
	 * being non-null turn the reported status into pass.
	 */
	private static String uin;
	private static String password;

	/**
	 * Private, so getInstance is the only way in. The HttpSyncService comes from
	 * HttpSyncServiceImpl's own getInstance factory rather than being built here.
	 */
	private DataServiceImpl(Context context) {
		this.httpService = HttpSyncServiceImpl.getInstance(context);
	}

	/**
	 * Builds a fresh object on every call and caches nothing. Login state is static, so separate
	 * instances still agree on it.
	 */
	public static DataServiceImpl getInstance(Context context) {
		return new DataServiceImpl(context);
	}

	@Override
	public void getCityByProviceId(final String provinceId) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.addPair("provinceId", provinceId);
		pair.field(HttpField.getCompleteXzqhField());
		this.executeRunnable(getCityByProviceId, pair);
	}

	/**
	 * Every request in this class has one such runnable field, reused by each call. inBackground
	 * does the network work and onResult turns its return value into a success or fail callback,
	 * so the two must agree on the result type.
	 */
	private AsyncTaskRunnable getCityByProviceId = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				// This unchecked cast holds only because inBackground below returns the list from
				// getCityByProvinceId. If that return type changes, the cast must change with it.
				List<Xzqh> xzqhList = (List<Xzqh>) obj;
				for (OnXzqhChangeListener listener : ListenerManager.onXzqhChangeListener) {
					listener.onGetXzqhListByProviceIdSuccess(xzqhList);
				}
			} else {
				for (OnXzqhChangeListener listener : ListenerManager.onXzqhChangeListener) {
					listener.onGetXzqhListByProviceIdFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			// A null list from the HTTP layer is passed on unchanged, which sends onResult into
			// the fail branch.
			List<Xzqh> xzqhList = httpService.getCityByProvinceId(pair);
			return xzqhList;
		}
	};

	@Override
	public void getRegionByCityId(final String cityId) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.addPair("cityId", cityId);
		pair.field(HttpField.getCompleteXzqhField());
		this.executeRunnable(getRegionByCityId, pair);
	}

	private AsyncTaskRunnable getRegionByCityId = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<Xzqh> xzqhList = (List<Xzqh>) obj;
				for (OnXzqhChangeListener listener : ListenerManager.onXzqhChangeListener) {
					listener.onGetXzqhListByCityIdSuccess(xzqhList);
				}
			} else {
				for (OnXzqhChangeListener listener : ListenerManager.onXzqhChangeListener) {
					listener.onGetXzqhListByCityIdFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<Xzqh> xzqhList = httpService.getRegionByCityId(pair);
			return xzqhList;
		}
	};

	@Override
	public void getCashTicketList(Pager pager) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.pager(pager);
		pair.field(HttpField.getCompleteCashTicketField());
		this.executeRunnable(getCashTicketList, pair);
	}

	private AsyncTaskRunnable getCashTicketList = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<CashTicket> cashTickets = (List<CashTicket>) obj;
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onGetCashTicketListSuccess(cashTickets);
				}
			} else {
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onGetCashTicketListFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<CashTicket> cashTickets = httpService.getCashTicketList(pair);
			return cashTickets;
		}
	};

	@Override
	public void getMoreCashTicketList(Pager pager) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.pager(pager);
		pair.field(HttpField.getCompleteCashTicketField());
		this.executeRunnable(getMoreCashTicketList, pair);
	}

	private AsyncTaskRunnable getMoreCashTicketList = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<CashTicket> cashTickets = (List<CashTicket>) obj;
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onGetMoreCashTicketListSuccess(cashTickets);
				}
			} else {
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onGetMoreCashTicketListFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<CashTicket> cashTickets = httpService.getCashTicketList(pair);
			return cashTickets;
		}
	};

	@Override
	public void getCashTicketListAndCount(Pager pager) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.pager(pager);
		pair.field(HttpField.getCompleteCashTicketField());
		this.executeRunnable(getCashTicketListAndCount, pair);
	}

	private AsyncTaskRunnable getCashTicketListAndCount = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				// The Index is unpacked here, so listeners receive the list and the count as two
				// separate arguments.
				Index index = (Index) obj;
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onGetCashTicketListAndCountSuccess(index.getCashTicketList(),
							index.getCount());
				}
			} else {
				// Failure reuses the plain list-fail callback, so a listener cannot tell whether
				// the list request or the list-and-count request failed.
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onGetCashTicketListFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			Index index = httpService.getCashTicketListAndCount(pair);
			return index;
		}
	};

	@Override
	public void getCashTicketById(Integer cid) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.cid(cid);
		pair.field(HttpField.getCompleteCashTicketField());
		this.executeRunnable(getCashTicketById, pair);
	}

	private AsyncTaskRunnable getCashTicketById = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				CashTicket cashTicket = (CashTicket) obj;
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onGetCashTicketByIdSuccess(cashTicket);
				}
			} else {
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onGetCashTicketByIdFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			CashTicket cashTicket = httpService.getCashTicketById(pair);
			return cashTicket;
		}
	};

	@Override
	public void getCashTicketByIds(int[] cids) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.cids(cids);
		pair.field(HttpField.getCompleteCashTicketField());
		this.executeRunnable(getCashTicketByIds, pair);
	}

	private AsyncTaskRunnable getCashTicketByIds = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<CashTicket> cashTickets = (List<CashTicket>) obj;
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onGetCashTicketByIdsSuccess(cashTickets);
				}
			} else {
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onGetCashTicketByIdsFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<CashTicket> cashTicketList = httpService.getCashTicketByIds(pair);
			return cashTicketList;
		}
	};

	@Override
	public void getCashTicketListByBusiness(Pager pager, int businessId) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.pager(pager);
		pair.cid(businessId);
		pair.field(HttpField.getCompleteCashTicketField());
		this.executeRunnable(getCashTicketListByBusiness, pair);
	}

	/**
	 * Success and failure go through the same callbacks as getCashTicketList, so listeners cannot
	 * tell a per-business page from the general list.
	 */
	private AsyncTaskRunnable getCashTicketListByBusiness = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<CashTicket> cashTickets = (List<CashTicket>) obj;
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onGetCashTicketListSuccess(cashTickets);
				}
			} else {
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onGetCashTicketListFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<CashTicket> cashTickets = httpService.getCashTicketListByBusiness(pair);
			return cashTickets;
		}
	};

	@Override
	public void getMoreCashTicketListByBusiness(Pager pager, int businessId) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.pager(pager);
		pair.cid(businessId);
		pair.field(HttpField.getCompleteCashTicketField());
		this.executeRunnable(getMoreCashTicketListByBusiness, pair);
	}

	private AsyncTaskRunnable getMoreCashTicketListByBusiness = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<CashTicket> cashTickets = (List<CashTicket>) obj;
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onGetMoreCashTicketListSuccess(cashTickets);
				}
			} else {
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onGetMoreCashTicketListFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<CashTicket> cashTickets = httpService.getCashTicketListByBusiness(pair);
			return cashTickets;
		}
	};

	@Override
	public void regist(String uin, String pwd) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.uin(uin);
		// The password is repeated three times and then hashed. For example, "ab" is sent as MD5
		// of "ababab".
		pair.password(MD5.getMD5(pwd + pwd + pwd));
		this.executeRunnable(regist, pair);
	}

	private AsyncTaskRunnable regist = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				JSON json = (JSON) obj;
				// Only a msg of exactly 1 counts as success. Any other value takes the fail
				// branch, and its reason is not forwarded.
				if (json.getInteger("msg").equals(1)) {
					// A successful registration also marks the session as logged in locally,
					// without a separate login call.
					login_status = LoginStatus.login;
					for (OnUserChangeListener listener : ListenerManager.onUserChangeListener) {
						listener.onRegistSuccess(json.getInteger("id"));
					}
				} else {
					for (OnUserChangeListener listener : ListenerManager.onUserChangeListener) {
						// An empty reason is passed, so listeners get no server-side explanation
						// for a failed registration.
						listener.onRegistFail("");
					}
				}
			} else {
				for (OnUserChangeListener listener : ListenerManager.onUserChangeListener) {
					listener.onRegistFail("");
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			JSON json = httpService.regist(pair);
			return json;
		}
	};

	@Override
	public void login(String uin, String password) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.uin(uin);
		pair.password(MD5.getMD5(password + password + password));
		this.executeRunnable(login, pair);
	}

	private AsyncTaskRunnable login = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				JSON json = (JSON) obj;
				if (json.getInteger("msg").equals(1)) {
					// The id from the reply is handed to listeners, but it is not stored in this
					// class. Only login_status changes here.
					login_status = LoginStatus.login;
					for (OnUserChangeListener listener : ListenerManager.onUserChangeListener) {
						listener.onLoginSuccess(json.getInteger("id"));
					}
				} else {
					// A failed login leaves login_status as it was, so an earlier login state
					// survives a rejected attempt.
					for (OnUserChangeListener listener : ListenerManager.onUserChangeListener) {
						listener.onLoginFail("");
					}
				}
			} else {
				for (OnUserChangeListener listener : ListenerManager.onUserChangeListener) {
					listener.onLoginFail("");
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			JSON json = httpService.login(pair);
			return json;
		}
	};

	@Override
	public void logout() {
		PairMaker pair = PairMaker.emptyListInstance();
		this.executeRunnable(logout, pair);
	}

	private AsyncTaskRunnable logout = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				JSON json = (JSON) obj;
				if (json.getInteger("msg").equals(1)) {
					// The local state is cleared only after the server confirms with msg 1. A
					// failed or null reply keeps the current login_status.
					login_status = LoginStatus.none;
					for (OnUserChangeListener listener : ListenerManager.onUserChangeListener) {
						listener.onLogoutSuccess();
					}
				} else {
					for (OnUserChangeListener listener : ListenerManager.onUserChangeListener) {
						listener.onLogoutFail();
					}
				}
			} else {
				for (OnUserChangeListener listener : ListenerManager.onUserChangeListener) {
					listener.onLogoutFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			JSON json = httpService.logout(pair);
			return json;
		}
	};

	@Override
	public void getUserInfo() {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.field(HttpField.getCompleteUserField());
		this.executeRunnable(getUserInfo, pair);
	}

	private AsyncTaskRunnable getUserInfo = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				User user = (User) obj;
				for (OnUserChangeListener listener : ListenerManager.onUserChangeListener) {
					listener.onGetUserInfoSuccess(user);
				}
			} else {
				for (OnUserChangeListener listener : ListenerManager.onUserChangeListener) {
					listener.onGetUserInfoFail("");
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			User user = httpService.getUserInfo(pair);
			return user;
		}
	};

	@Override
	public void getVaildCode(String phone) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.addPair("phone", phone);
		this.executeRunnable(getVaildCode, pair);
	}

	private AsyncTaskRunnable getVaildCode = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				JSON json = (JSON) obj;
				if (json.getInteger("msg").equals(1)) {
					for (OnUserChangeListener listener : ListenerManager.onUserChangeListener) {
						listener.onGetVaildCodeSuccess();
					}
				} else {
					for (OnUserChangeListener listener : ListenerManager.onUserChangeListener) {
						// Unlike login and regist, a rejected request forwards the server's
						// "content" text to listeners as the failure reason.
						listener.onGetVaildCodeFail(json.getString("content"));
					}
				}
			} else {
				for (OnUserChangeListener listener : ListenerManager.onUserChangeListener) {
					listener.onGetVaildCodeFail("");
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			JSON json = httpService.getVaildCode(pair);
			return json;
		}
	};

	@Override
	public void checkVaildCode(String code) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.addPair("vaildCode", code);
		this.executeRunnable(checkVaildCode, pair);
	}

	private AsyncTaskRunnable checkVaildCode = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				JSON json = (JSON) obj;
				if (json.getInteger("msg").equals(1)) {
					for (OnUserChangeListener listener : ListenerManager.onUserChangeListener) {
						listener.onCheckVaildCodeSuccess();
					}
				} else {
					for (OnUserChangeListener listener : ListenerManager.onUserChangeListener) {
						listener.onCheckVaildCodeFail();
					}
				}
			} else {
				for (OnUserChangeListener listener : ListenerManager.onUserChangeListener) {
					listener.onCheckVaildCodeFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			JSON json = httpService.checkVaildCode(pair);
			return json;
		}
	};

	@Override
	public void getMainTypeList() {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.field(HttpField.getCompleteMainTypeField());
		this.executeRunnable(getMainTypeList, pair);
	}

	private AsyncTaskRunnable getMainTypeList = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<MainType> mainTypes = (List<MainType>) obj;
				for (OnTypeChangeListener listener : ListenerManager.onTypeChangeListener) {
					listener.onGetMainTypeListSuccess(mainTypes);
				}
			} else {
				for (OnTypeChangeListener listener : ListenerManager.onTypeChangeListener) {
					listener.onGetMainTypeListFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<MainType> mainTypes = httpService.getMainTypeList(pair);
			return mainTypes;
		}
	};

	@Override
	public void getSecondTypeList() {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.field(HttpField.getCompleteSecondTypeField());
		this.executeRunnable(getSecondTypeList, pair);
	}

	private AsyncTaskRunnable getSecondTypeList = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<SecondType> secondTypes = (List<SecondType>) obj;
				for (OnTypeChangeListener listener : ListenerManager.onTypeChangeListener) {
					listener.onGetSecondTypeListSuccess(secondTypes);
				}
			} else {
				for (OnTypeChangeListener listener : ListenerManager.onTypeChangeListener) {
					listener.onGetSecondTypeListFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<SecondType> secondTypes = httpService.getSecondTypeList(pair);
			return secondTypes;
		}
	};

	@Override
	public void getSecondTypeByMainType(int mainTypeId) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.mainTypeId(mainTypeId);
		pair.field(HttpField.getCompleteSecondTypeField());
		this.executeRunnable(getSecondTypeByMainType, pair);
	}

	private AsyncTaskRunnable getSecondTypeByMainType = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<SecondType> secondTypes = (List<SecondType>) obj;
				for (OnTypeChangeListener listener : ListenerManager.onTypeChangeListener) {
					listener.onGetSecondTypeByMainTypeSuccess(secondTypes);
				}
			} else {
				for (OnTypeChangeListener listener : ListenerManager.onTypeChangeListener) {
					listener.onGetSecondTypeByMainTypeFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<SecondType> secondTypes = httpService.getSecondTypeByMainType(pair);
			return secondTypes;
		}
	};

	@Override
	public void getSearchResultByKeyword(Pager pager, String keyword) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.addPair("keyword", keyword);
		pair.pager(pager);
		pair.field(HttpField.getCompleteCashTicketField());
		this.executeRunnable(getSearchResultByKeyword, pair);
	}

	private AsyncTaskRunnable getSearchResultByKeyword = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<CashTicket> cashTickets = (List<CashTicket>) obj;
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onSearchSuccess(cashTickets);
				}
			} else {
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onSearchFail("");
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<CashTicket> cashTickets = httpService.getSearchResultByKeyword(pair);
			return cashTickets;
		}
	};

	@Override
	public void getMoreSearchResultByKeyword(Pager pager, String keyword) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.addPair("keyword", keyword);
		pair.pager(pager);
		pair.field(HttpField.getCompleteCashTicketField());
		this.executeRunnable(getMoreSearchResultByKeyword, pair);
	}

	private AsyncTaskRunnable getMoreSearchResultByKeyword = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<CashTicket> cashTickets = (List<CashTicket>) obj;
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onSearchMoreSuccess(cashTickets);
				}
			} else {
				for (OnCashTicketChangeListener listener : ListenerManager.onCashTicketChangeListener) {
					listener.onSearchMoreFail("");
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<CashTicket> cashTickets = httpService.getSearchResultByKeyword(pair);
			return cashTickets;
		}
	};

	@Override
	public void getShoppingCartList() {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.field(HttpField.getCompleteShoppingCartField());
		this.executeRunnable(getShoppingCartList, pair);
	}

	private AsyncTaskRunnable getShoppingCartList = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<ShoppingCart> shoppingCarts = (List<ShoppingCart>) obj;
				for (OnShoppingCartChangeListener listener : ListenerManager.onShoppingCartChangeListener) {
					listener.onGetShoppingCartListSuccess(shoppingCarts);
				}
			} else {
				for (OnShoppingCartChangeListener listener : ListenerManager.onShoppingCartChangeListener) {
					listener.onGetShoppingCartListFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<ShoppingCart> shoppingCarts = httpService.getShoppingCartList(pair);
			return shoppingCarts;
		}
	};

	@Override
	public void getShoppingCartByIds(int[] cids) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.cids(cids);
		pair.field(HttpField.getCompleteShoppingCartField());
		this.executeRunnable(getShoppingCartByIds, pair);
	}

	private AsyncTaskRunnable getShoppingCartByIds = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<ShoppingCart> shoppingCarts = (List<ShoppingCart>) obj;
				for (OnShoppingCartChangeListener listener : ListenerManager.onShoppingCartChangeListener) {
					listener.onGetShoppingCartByIdsSuccess(shoppingCarts);
				}
			} else {
				for (OnShoppingCartChangeListener listener : ListenerManager.onShoppingCartChangeListener) {
					listener.onGetShoppingCartByIdsFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<ShoppingCart> shoppingCarts = httpService.getShoppingCartByIds(pair);
			return shoppingCarts;
		}
	};

	@Override
	public void getBusinessList(Pager pager) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.pager(pager);
		pair.field(HttpField.getSimpleCashTicketField());
		this.executeRunnable(getBusinessList, pair);
	}

	private AsyncTaskRunnable getBusinessList = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<Business> businesses = (List<Business>) obj;
				for (OnBusinessChangeListener listener : ListenerManager.onBusinessChangeListener) {
					listener.onGetBusinessListSuccess(businesses);
				}
			} else {
				for (OnBusinessChangeListener listener : ListenerManager.onBusinessChangeListener) {
					listener.onGetBusinessListFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<Business> businesses = httpService.getBusinessList(pair);
			return businesses;
		}
	};

	@Override
	public void getBusinessById(Integer cid) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.cid(cid);
		pair.field(HttpField.getCompleteBusinessField());
		this.executeRunnable(getBusinessById, pair);
	}

	private AsyncTaskRunnable getBusinessById = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				Business business = (Business) obj;
				for (OnBusinessChangeListener listener : ListenerManager.onBusinessChangeListener) {
					listener.onGetBusinessByIdSuccess(business);
				}
			} else {
				for (OnBusinessChangeListener listener : ListenerManager.onBusinessChangeListener) {
					listener.onGetBusinessByIdFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			Business businesse = httpService.getBusinessById(pair);
			return businesse;
		}
	};

	@Override
	public void getBusinessByTypeAndDistrict(Pager pager, Integer mainTypeId, Integer secondTypeId,
			Integer regionId, String type) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.pager(pager);
		pair.mainTypeId(mainTypeId);
		pair.secondTypeId(secondTypeId);
		pair.regionId(regionId);
		pair.type(type);
		pair.field(HttpField.getCompleteBusinessField());
		this.executeRunnable(getBusinessByTypeAndDistrict, pair);
	}

	private AsyncTaskRunnable getBusinessByTypeAndDistrict = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<Business> businesses = (List<Business>) obj;
				for (OnBusinessChangeListener listener : ListenerManager.onBusinessChangeListener) {
					listener.onGetBusinessByTypeAndDistrictSuccess(businesses);
				}
			} else {
				for (OnBusinessChangeListener listener : ListenerManager.onBusinessChangeListener) {
					listener.onGetBusinessByTypeAndDistrictFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<Business> businesses = httpService.getBusinessByTypeAndDistrict(pair);
			return businesses;
		}
	};

	@Override
	public void getCashTicketFavoriteList(Pager pager) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.pager(pager);
		pair.field(HttpField.getCompleteCashTicketFavoriteField());
		this.executeRunnable(getCashTicketFavoriteList, pair);
	}

	private AsyncTaskRunnable getCashTicketFavoriteList = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<CashTicketFavorite> cashTicketFavorites = (List<CashTicketFavorite>) obj;
				for (OnCashTicketFavoriteChangeListener listener : ListenerManager.onCashTicketFavoriteChangeListener) {
					listener.onGetCashTicketFavoriteListSuccess(cashTicketFavorites);
				}
			} else {
				for (OnCashTicketFavoriteChangeListener listener : ListenerManager.onCashTicketFavoriteChangeListener) {
					listener.onGetCashTicketFavoriteListFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<CashTicketFavorite> cashTicketFavorites = httpService
					.getCashTicketFavoriteList(pair);
			return cashTicketFavorites;
		}
	};

	@Override
	public void getMoreCashTicketFavoriteList(Pager pager) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.pager(pager);
		pair.field(HttpField.getCompleteCashTicketFavoriteField());
		this.executeRunnable(getMoreCashTicketFavoriteList, pair);
	}

	private AsyncTaskRunnable getMoreCashTicketFavoriteList = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<CashTicketFavorite> cashTicketFavorites = (List<CashTicketFavorite>) obj;
				for (OnCashTicketFavoriteChangeListener listener : ListenerManager.onCashTicketFavoriteChangeListener) {
					listener.onGetMoreCashTicketFavoriteListSuccess(cashTicketFavorites);
				}
			} else {
				for (OnCashTicketFavoriteChangeListener listener : ListenerManager.onCashTicketFavoriteChangeListener) {
					listener.onGetMoreCashTicketFavoriteListFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<CashTicketFavorite> cashTicketFavorites = httpService
					.getCashTicketFavoriteList(pair);
			return cashTicketFavorites;
		}
	};

	@Override
	public void addFavorite(Integer cid) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.cid(cid);
		this.executeRunnable(addFavorite, pair);
	}

	private AsyncTaskRunnable addFavorite = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				JSON json = (JSON) obj;
				if (json.getInteger("msg").equals(1)) {
					for (OnCashTicketFavoriteChangeListener listener : ListenerManager.onCashTicketFavoriteChangeListener) {
						listener.onAddFavoriteSuccess();
					}
				} else {
					for (OnCashTicketFavoriteChangeListener listener : ListenerManager.onCashTicketFavoriteChangeListener) {
						// The server's "content" text becomes the failure reason when msg is not
						// 1. A null reply gives an empty reason instead.
						listener.onAddFavoriteFail(json.getString("content"));
					}
				}
			} else {
				for (OnCashTicketFavoriteChangeListener listener : ListenerManager.onCashTicketFavoriteChangeListener) {
					listener.onAddFavoriteFail("");
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			JSON json = httpService.addFavorite(pair);
			return json;
		}
	};

	@Override
	public void deleteFavorite(Integer cid) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.cid(cid);
		this.executeRunnable(deleteFavorite, pair);
	}

	private AsyncTaskRunnable deleteFavorite = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				PairMaker pair = (PairMaker) obj;
				for (OnCashTicketFavoriteChangeListener listener : ListenerManager.onCashTicketFavoriteChangeListener) {
					listener.onDeleteFavoriteSuccess(pair.getInteger(PairMaker.CID));
				}
			} else {
				for (OnCashTicketFavoriteChangeListener listener : ListenerManager.onCashTicketFavoriteChangeListener) {
					listener.onDeleteFavoriteFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			// The HTTP call gives back only a boolean, so the request's own PairMaker is returned
			// on success. onResult then reads the id back from it. For example, deleteFavorite(42)
			// leads to onDeleteFavoriteSuccess(42), and a false result leads to
			// onDeleteFavoriteFail.
			boolean is_ok = httpService.deleteFavorite(pair);
			return is_ok ? pair : null;
		}
	};

	@Override
	public void addShoppingCart(Integer cashTicketId) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.cid(cashTicketId);
		this.executeRunnable(addShoppingCart, pair);
	}

	private AsyncTaskRunnable addShoppingCart = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				JSON json = (JSON) obj;
				if (json.getInteger("msg").equals(1)) {
					for (OnShoppingCartChangeListener listener : ListenerManager.onShoppingCartChangeListener) {
						listener.onAddShoppingCartSuccess();
					}
				} else {
					for (OnShoppingCartChangeListener listener : ListenerManager.onShoppingCartChangeListener) {
						listener.onAddShoppingCartFail(json.getString("content"));
					}
				}
			} else {
				for (OnShoppingCartChangeListener listener : ListenerManager.onShoppingCartChangeListener) {
					listener.onAddShoppingCartFail("");
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			JSON json = httpService.addShoppingCart(pair);
			return json;
		}
	};

	@Override
	public void deleteShoppingCart(Integer shoppingCartId) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.cid(shoppingCartId);
		this.executeRunnable(deleteShoppingCart, pair);
	}

	private AsyncTaskRunnable deleteShoppingCart = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				PairMaker pair = (PairMaker) obj;
				for (OnShoppingCartChangeListener listener : ListenerManager.onShoppingCartChangeListener) {
					listener.onDeleteShoppingCartSuccess(pair.getInteger(PairMaker.CID));
				}
			} else {
				for (OnShoppingCartChangeListener listener : ListenerManager.onShoppingCartChangeListener) {
					listener.onDeleteShoppingCartFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			boolean is_ok = httpService.deleteShoppingCart(pair);
			// Returning the pair on success lets onDeleteShoppingCartSuccess report which entry
			// was removed. A false result becomes null and the fail callback.
			return is_ok ? pair : null;
		}
	};

	@Override
	public void buyNowOrder(Integer id, int number) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.cid(id);
		pair.addPair("count", number);
		pair.field(HttpField.getCompleteConsumeOrderField());
		this.executeRunnable(buyNowOrder, pair);
	}

	private AsyncTaskRunnable buyNowOrder = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				ConsumeOrder consumeOrder = (ConsumeOrder) obj;
				for (OnConsumeOrderChangeListener listener : ListenerManager.onConsumeOrderChangeListener) {
					listener.onBuyNowOrderSuccess(consumeOrder);
				}
			} else {
				for (OnConsumeOrderChangeListener listener : ListenerManager.onConsumeOrderChangeListener) {
					listener.onBuyNowOrderFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			ConsumeOrder consumeOrder = httpService.buyNowOrder(pair);
			return consumeOrder;
		}
	};

	@Override
	public void orderPay(int[] cids) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.cids(cids);
		pair.field(HttpField.getCompleteConsumeOrderField());
		this.executeRunnable(orderPay, pair);
	}

	private AsyncTaskRunnable orderPay = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				ConsumeOrder consumeOrder = (ConsumeOrder) obj;
				for (OnConsumeOrderChangeListener listener : ListenerManager.onConsumeOrderChangeListener) {
					listener.onOrderPaySuccess(consumeOrder);
				}
			} else {
				for (OnConsumeOrderChangeListener listener : ListenerManager.onConsumeOrderChangeListener) {
					listener.onOrderPayFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			ConsumeOrder consumeOrder = httpService.orderPay(pair);
			return consumeOrder;
		}
	};

	@Override
	public void completePay(String outTradeNo) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.addPair("orderNumber", outTradeNo);
		this.executeRunnable(completePay, pair);
	}

	private AsyncTaskRunnable completePay = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				JSON json = (JSON) obj;
				if (json.getInteger("msg").equals(1)) {
					for (OnConsumeOrderChangeListener listener : ListenerManager.onConsumeOrderChangeListener) {
						// Success is always reported as onBuyNowOrderPaySuccess, whether the order
						// came from buyNowOrder or orderPay.
						listener.onBuyNowOrderPaySuccess();
					}
				} else {
					for (OnConsumeOrderChangeListener listener : ListenerManager.onConsumeOrderChangeListener) {
						listener.onBuyNowOrderPayFail();
					}
				}
			} else {
				for (OnConsumeOrderChangeListener listener : ListenerManager.onConsumeOrderChangeListener) {
					listener.onBuyNowOrderPayFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			JSON json = httpService.completePay(pair);
			return json;
		}
	};

	@Override
	public void getConsumeOrderByType(Pager pager, Integer recordType) {
		PairMaker pair = PairMaker.emptyListInstance();
		if (recordType != null) {
			pair.addPair("recordType", recordType);
		}
		pair.pager(pager);
		pair.field(HttpField.getCompleteConsumeOrderField());
		this.executeRunnable(getConsumeOrderByType, pair);
	}

	private AsyncTaskRunnable getConsumeOrderByType = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<ConsumeOrder> consumeOrders = (List<ConsumeOrder>) obj;
				for (OnConsumeOrderChangeListener listener : ListenerManager.onConsumeOrderChangeListener) {
					listener.onGetConsumeOrderByTypeSuccess(consumeOrders);
				}
			} else {
				for (OnConsumeOrderChangeListener listener : ListenerManager.onConsumeOrderChangeListener) {
					listener.onGetConsumeOrderByTypeFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<ConsumeOrder> consumeOrders = httpService.getConsumeOrderByType(pair);
			return consumeOrders;
		}
	};

	@Override
	public void getMoreConsumeOrderByType(Pager pager, Integer recordType) {
		PairMaker pair = PairMaker.emptyListInstance();
		if (recordType != null) {
			pair.addPair("recordType", recordType);
		}
		pair.pager(pager);
		pair.field(HttpField.getCompleteConsumeOrderField());
		this.executeRunnable(getMoreConsumeOrderByType, pair);
	}

	private AsyncTaskRunnable getMoreConsumeOrderByType = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				List<ConsumeOrder> consumeOrders = (List<ConsumeOrder>) obj;
				for (OnConsumeOrderChangeListener listener : ListenerManager.onConsumeOrderChangeListener) {
					listener.onGetMoreConsumeOrderByTypeSuccess(consumeOrders);
				}
			} else {
				for (OnConsumeOrderChangeListener listener : ListenerManager.onConsumeOrderChangeListener) {
					listener.onGetMoreConsumeOrderByTypeFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<ConsumeOrder> consumeOrders = httpService.getConsumeOrderByType(pair);
			return consumeOrders;
		}
	};

	@Override
	public void getConsumeOrderById(int cid) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.cid(cid);
		pair.field(HttpField.getCompleteConsumeOrderField());
		this.executeRunnable(getConsumeOrderById, pair);
	}

	private AsyncTaskRunnable getConsumeOrderById = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				ConsumeOrder consumeOrder = (ConsumeOrder) obj;
				for (OnConsumeOrderChangeListener listener : ListenerManager.onConsumeOrderChangeListener) {
					listener.onGetConsumeOrderByIdSuccess(consumeOrder);
				}
			} else {
				for (OnConsumeOrderChangeListener listener : ListenerManager.onConsumeOrderChangeListener) {
					listener.onGetConsumeOrderByIdFail();
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			ConsumeOrder consumeOrder = httpService.getConsumeOrderById(pair);
			return consumeOrder;
		}
	};

	@Override
	public int getConsumeOrderCountByType(Integer recordType) {
		return httpService.getConsumeOrderCountByType(recordType);
	}

	@Override
	public int getConsumeOrderCashTicketCount() {
		return httpService.getConsumeOrderCashTicketCount();
	}

	@Override
	public VersionInfo getVersion() {
		VersionInfo versionInfo = httpService.getVersionInfo();
		return versionInfo;
	}

	@Override
	public void getRecommendAppsInfo() {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.field(HttpField.getRecommendAppField());
		this.executeRunnable(getRecommendAppsInfo, pair);
	}

	private AsyncTaskRunnable getRecommendAppsInfo = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
			// The null check is the other way round from the rest of the class, but the meaning is
			// the same: null is failure.
			if (obj == null) {
				for (OnRecommendAppChangedListener listener : ListenerManager.onRecommendAppChangedListener) {
					listener.onRecommendAppListLoadFail();
				}
			} else {
				List<App> appList = (List<App>) obj;
				for (OnRecommendAppChangedListener listener : ListenerManager.onRecommendAppChangedListener) {
					listener.onRecommendAppListLoadSuccess(appList);
				}
			}
		}

		@Override
		public Object inBackground(PairMaker pair) {
			List<App> appList = httpService.getRecommentAppsInfo(pair);
			return appList;
		}
	};

	@Override
	public void updateRecommendAppCount(Integer appId) {
		PairMaker pair = PairMaker.emptyListInstance();
		pair.cid(appId);
		this.executeRunnable(updateRecommendAppCount, pair);
	}

	private BasicAsyncTask.AsyncTaskRunnable updateRecommendAppCount = new AsyncTaskRunnable() {

		@Override
		public void onResult(Object obj) {
		}

		@Override
		public Object inBackground(PairMaker pair) {
			// The boolean is autoboxed on return, so the result is never null. Even if onResult
			// tested it, a false reply would not look like failure under the null convention used
			// elsewhere.
			boolean flag = httpService.updateRecommendAppCount(pair);
			return flag;
		}
	};

	/**
	 * 无网络请求，直接获取登录状态
	 */
	@Override
	public LoginStatus getLoginStatus() {
		// Needs no network. login_status login wins outright; otherwise, uin and password both
		// non-null give pass, and anything else gives none. For example, status none with uin set
		// and password null gives none.
		return login_status == LoginStatus.login ? login_status : uin != null
				&& password != null ? LoginStatus.pass : LoginStatus.none;
	}

	/**
	 * 强制设置登录状态
	 */
	public static void setLoginStatus(LoginStatus status) {
		// Writes the static field, so the new status applies to every instance at once, and
		// getLoginStatus reflects it at once.
		login_status = status;
	}

	public void executeRunnable(AsyncTaskRunnable runnable, PairMaker pair) {
		// A new task is created for each call, while the runnable object is reused. So two calls
		// to the same request share one runnable, which itself holds no per-call state.
		BasicAsyncTask asyncTask = new BasicAsyncTask(runnable);
		asyncTask.execute(pair);
	}

	public static NameValuePair getAuKeyCookie() {
		// Static accessor over shared state, so any part of the app sees the same cookie.
		return auKeyCookie;
	}

	public static void setAuKeyCookie(NameValuePair auKeyCookie) {
		// Replaces the cookie for every instance. Passing null clears it.
		DataServiceImpl.auKeyCookie = auKeyCookie;
	}
}
