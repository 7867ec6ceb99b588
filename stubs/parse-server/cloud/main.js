// Cloud code of the local Parse back end (stand-in for the app's hosted one): the functions the app calls, working
// on this server's own data. The app reads some results after a fixed-length prefix (result.substring(n)); the
// prefixes below keep those lengths. Sign-in by code and billing are plain stand-ins (no SMS, no card processor).
const crypto = require('crypto');

// Passphrase and PBKDF2 count of ParseServer.encryptValue in the app
const PASSPHRASE = 'YOUR_ENCRYPTION_PASSWORD';
const ITERATIONS = 2333;

async function findUser(username) {
  const user = await new Parse.Query(Parse.User).equalTo('username', username).first({ useMasterKey: true });
  if (!user) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'User not found');
  return user;
}

// Reverses encryptValue: base64 of salt(64) | iv(16) | tag(16) | cipher text, AES-256-GCM, PBKDF2-HmacSHA512 key
function decryptValue(encoded) {
  const bytes = Buffer.from(encoded || '', 'base64');
  if (bytes.length < 96) return null;
  const key = crypto.pbkdf2Sync(PASSPHRASE, bytes.subarray(0, 64), ITERATIONS, 32, 'sha512');
  const decipher = crypto.createDecipheriv('aes-256-gcm', key, bytes.subarray(64, 80));
  decipher.setAuthTag(bytes.subarray(80, 96));
  try {
    return Buffer.concat([decipher.update(bytes.subarray(96)), decipher.final()]).toString('utf8');
  } catch (e) {
    return null;
  }
}

// Result read from index 27: "1" the code is the caller's alone, "2" another user holds it too, else an error
Parse.Cloud.define('CheckReferralCode', async (request) => {
  const code = request.params.referralCode;
  if (!code) throw new Parse.Error(Parse.Error.VALIDATION_ERROR, 'referralCode missing');
  const holders = await new Parse.Query(Parse.User).equalTo('referralCode', code).count({ useMasterKey: true });
  const status = holders === 1 ? '1' : holders > 1 ? '2' : '0';
  return 'CheckReferralCode Result = ' + status;
});

// A parent referral code is looked up across users, whose Profile rows only their owners may read: a Profile
// query on ReferralCode alone is run with the master key and answers unsaved copies holding only that field.
Parse.Cloud.beforeFind('Profile', async (request) => {
  const where = request.query.toJSON().where || {};
  if (request.master || request.count || Object.keys(where).join() !== 'ReferralCode' || typeof where.ReferralCode !== 'string') return;
  const found = await new Parse.Query('Profile').equalTo('ReferralCode', where.ReferralCode).find({ useMasterKey: true });
  return found.map(() => new Parse.Object('Profile', { ReferralCode: where.ReferralCode }));
});

Parse.Cloud.define('DeleteUser', async (request) => {
  const user = await findUser(request.params.username);
  const sessions = await new Parse.Query(Parse.Session).equalTo('user', user).find({ useMasterKey: true });
  await Parse.Object.destroyAll(sessions, { useMasterKey: true });
  await user.destroy({ useMasterKey: true });
  return 'User deleted';
});

// epd and the user's otpbkp are both encryptValue(password) with their own salt and iv: compare the plain texts
Parse.Cloud.define('CheckEPwd', async (request) => {
  const user = await findUser(request.params.username);
  const given = decryptValue(request.params.epd);
  const stored = decryptValue(user.get('otpbkp'));
  if (given === null || stored === null || given !== stored) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Incorrect password');
  }
  return 'Password verified';
});

// Sign-in code stand-in: the code is kept on the user (field otp, hidden from other clients) for the SMS gateway,
// which no test machine has; only a master-key read (as a test makes) sees it. The caller is told only that it went.
Parse.Cloud.define('SendOTP', async (request) => {
  const user = await findUser(request.params.username);
  const code = String(crypto.randomInt(0, 1000000)).padStart(6, '0');
  user.set('otp', code);
  await user.save(null, { useMasterKey: true });
  return 'Code sent';
});

// Accepts only the code SendOTP issued (once); result read from index 19: a new session token of the user
Parse.Cloud.define('VerifyOTPPermissionless', async (request) => {
  const user = await findUser(request.params.username);
  const otp = request.params.otp;
  if (!otp || otp !== user.get('otp')) {
    throw new Parse.Error(Parse.Error.VALIDATION_ERROR, 'Invalid code');
  }
  user.set('otp', '');
  await user.save(null, { useMasterKey: true });
  const token = 'r:' + crypto.randomBytes(16).toString('hex');
  const session = new Parse.Object('_Session');
  session.set('sessionToken', token);
  session.set('user', user);
  session.set('createdWith', { action: 'login', authProvider: 'otp' });
  session.set('expiresAt', new Date(Date.now() + 365 * 24 * 3600 * 1000));
  await session.save(null, { useMasterKey: true });
  return 'VerifyOTP Session: ' + token;
});

// Billing stand-in: unpaid (charges refused, setups not succeeded) until a master-key call of SetBillingPaid, which
// only tests make; every start begins unpaid.
let billingPaid = false;

Parse.Cloud.define('SetBillingPaid', async (request) => {
  billingPaid = request.params.paid === true;
  return billingPaid;
}, { requireMaster: true });

Parse.Cloud.define('ProcessPayment', async (request) => {
  if (!billingPaid) throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'Card declined');
  return 'Charge ch_' + crypto.randomBytes(8).toString('hex') + ' succeeded: ' + request.params.amount;
});

// Result read from index 21: the setup intent's client secret
Parse.Cloud.define('SetupIntent', async () => {
  if (!billingPaid) throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'Setup not succeeded');
  const id = 'seti_' + crypto.randomBytes(8).toString('hex');
  return 'SetupIntent Secret = ' + id + '_secret_' + crypto.randomBytes(8).toString('hex');
});

Parse.Cloud.define('DeletePaymentMethod', async (request) => {
  if (!request.params.phoneNumber) throw new Parse.Error(Parse.Error.VALIDATION_ERROR, 'phoneNumber missing');
  return 'Payment method deleted';
});
