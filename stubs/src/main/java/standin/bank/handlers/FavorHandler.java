package standin.bank.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Favourites (我的最爱, com.symetor.biz.favor): NP0018 answers the menus the bank puts on every
 * customer's favourites for a menu root; the only root the client asks for is ACT_MENU (the
 * bank's campaign menus), given in the menu entries' own form (as NPMENU).
 */
public class FavorHandler extends AreaHandler {

	public FavorHandler() {
		add("NP0018", false, FavorHandler::favourites);
	}

	private static Object favourites(Tx tx) throws TxError {
		String root = tx.require("menuRoot", "菜单根节点不能为空");
		if (!"ACT_MENU".equals(root)) {
			throw new TxError("SBX760", "菜单根节点" + root + "不存在");
		}
		List<Object> menus = new ArrayList<Object>();
		// the shake-lottery campaign (便民服务 > 摇一摇抽奖)
		menus.add(SecurityHandler.menu("206", "20604", "4", "摇一摇抽奖", "f_sjjqy", "便民服务"));
		Map<String, Object> result = Tx.result();
		result.put("menuList", menus);
		return result;
	}
}
