package standin.bank;

import java.util.Arrays;
import java.util.List;

import standin.bank.handlers.AaBindHandler;
import standin.bank.handlers.AccountHandler;
import standin.bank.handlers.AppStoreHandler;
import standin.bank.handlers.BranchHandler;
import standin.bank.handlers.CalculatorHandler;
import standin.bank.handlers.ChatHandler;
import standin.bank.handlers.ChatServerHandler;
import standin.bank.handlers.CoinHandler;
import standin.bank.handlers.CreditCardHandler;
import standin.bank.handlers.DataAcqHandler;
import standin.bank.handlers.DeviceBindingHandler;
import standin.bank.handlers.EAccountHandler;
import standin.bank.handlers.FavorHandler;
import standin.bank.handlers.FingerprintHandler;
import standin.bank.handlers.FxHandler;
import standin.bank.handlers.GoldChartHandler;
import standin.bank.handlers.HceHandler;
import standin.bank.handlers.InvestHandler;
import standin.bank.handlers.LifeAudioHandler;
import standin.bank.handlers.LifeHandler;
import standin.bank.handlers.LifeMedicalHandler;
import standin.bank.handlers.SocialSecurityHandler;
import standin.bank.handlers.TrafficFineHandler;
import standin.bank.handlers.LoanHandler;
import standin.bank.handlers.LoginUpkeepHandler;
import standin.bank.handlers.LogoutHandler;
import standin.bank.handlers.MerchantPayHandler;
import standin.bank.handlers.MobileTransferHandler;
import standin.bank.handlers.NetbankPayHandler;
import standin.bank.handlers.OfferHandler;
import standin.bank.handlers.MsgHandler;
import standin.bank.handlers.OpenServiceHandler;
import standin.bank.handlers.NfcHandler;
import standin.bank.handlers.PayHandler;
import standin.bank.handlers.PushHandler;
import standin.bank.handlers.ScanHandler;
import standin.bank.handlers.SecurityHandler;
import standin.bank.handlers.ShakeHandler;
import standin.bank.handlers.ShareHandler;
import standin.bank.handlers.ShopPayHandler;
import standin.bank.handlers.ShopHandler;
import standin.bank.handlers.SessionHandler;
import standin.bank.handlers.SmsHandler;
import standin.bank.handlers.StartHandler;
import standin.bank.handlers.SubscriptionHandler;
import standin.bank.handlers.TransferHandler;
import standin.bank.handlers.VoiceHandler;
import standin.bank.handlers.VoiceprintHandler;
import standin.bank.handlers.WapHandler;
import standin.bank.handlers.WithdrawHandler;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The one list of area handlers. To answer more transaction codes, write a handler class in
 * standin.bank.handlers and add it here.
 */
public final class Handlers {

	private Handlers() {
	}

	public static List<AreaHandler> all() {
		return Arrays.<AreaHandler>asList(
				new SessionHandler(),
				new AccountHandler(),
				new EAccountHandler(),
				new CalculatorHandler(),
				new SmsHandler(),
				new PushHandler(),
				new StartHandler(),
				new ChatHandler(),
				new ChatServerHandler(),
				new TransferHandler(),
				new AaBindHandler(),
				new MobileTransferHandler(),
				new LifeHandler(),
				new LifeMedicalHandler(),
				new LifeAudioHandler(),
				new SocialSecurityHandler(),
				new TrafficFineHandler(),
				new CreditCardHandler(),
				new LoanHandler(),
				new InvestHandler(),
				new DataAcqHandler(),
				new FxHandler(),
				new WapHandler(),
				new SecurityHandler(),
				new LoginUpkeepHandler(),
				new OpenServiceHandler(),
				new FingerprintHandler(),
				new DeviceBindingHandler(),
				new VoiceprintHandler(),
				new PayHandler(),
				new CoinHandler(),
				new ShopPayHandler(),
				new ShopHandler(),
				new MerchantPayHandler(),
				new NetbankPayHandler(),
				new LogoutHandler(),
				new FavorHandler(),
				new ScanHandler(),
				new BranchHandler(),
				new WithdrawHandler(),
				new MsgHandler(),
				new OfferHandler(),
				new SubscriptionHandler(),
				new ShakeHandler(),
				new ShareHandler(),
				new NfcHandler(),
				new HceHandler(),
				new AppStoreHandler(),
				new GoldChartHandler(),
				new VoiceHandler());
	}
}
