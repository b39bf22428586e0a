// Stands in for the app's real backend (https://service.example/api/), which can't be had here.
// REST under /api/, the chat socket (socket.io) and the payment page, on 127.0.0.1:PORT (default 8085).
// The store lives in memory, seeded from seed.json; codes a real server would send by SMS or e-mail
// are printed on the console as "CODE for <phone or e-mail>: 1234".
'use strict';
const fs = require('fs');
const path = require('path');
const http = require('http');
const zlib = require('zlib');
const crypto = require('crypto');
const express = require('express');
const multer = require('multer');
const { Server } = require('socket.io');

const PORT = Number(process.env.PORT) || 8085;
const BASE = `http://127.0.0.1:${PORT}`;
const UPLOADS = path.join(__dirname, 'uploads');
fs.mkdirSync(UPLOADS, { recursive: true });

const db = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
const PAGE_SIZE = db.settings.page_size;
const tokens = new Map();   // token -> doctor id
const codes = new Map();    // "login:<doctor id>" | "register:<cc><phone>" | "reset:<email>" | "phone:<doctor id>" -> { code, ... }
const verified = new Set(); // "register:<cc><phone>" | "reset:<email>" whose code was checked

// ---------- helpers ----------
const abs = u => (typeof u === 'string' && u.startsWith('/') ? BASE + u : u);
const lang = req => (String(req.get('lang') || '').toLowerCase().startsWith('ar') ? 'ar' : 'en');
const tr = (req, v) => (v && typeof v === 'object' ? v[lang(req)] || v.en : v);
const pad = n => String(n).padStart(2, '0');
const stamp = (d = new Date()) =>
  `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())} ${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`;
const nextId = list => list.reduce((m, x) => Math.max(m, x.id), 0) + 1;
const str = v => (v === undefined || v === null ? '' : String(v).trim());
const int = v => (v === undefined || v === null || v === '' ? NaN : Number(v));
const has = (q, v) => str(v).toLowerCase().includes(q);
const newCode = () => String(crypto.randomInt(1000, 10000));
const sendCode = (key, target, extra = {}) => {
  const code = newCode();
  codes.set(key, { code, ...extra });
  console.log(`CODE for ${target}: ${code}`);
};
const round1 = x => Math.round(x * 10) / 10;

const MSG = {
  unauth: ['Unauthenticated, please log in again', 'انتهت الجلسة، سجل الدخول مرة أخرى'],
  wrongLogin: ['Wrong username/phone or password', 'اسم المستخدم أو الهاتف أو كلمة المرور غير صحيحة'],
  wrongCode: ['The code is not correct', 'الكود غير صحيح'],
  codeSent: ['A code was sent', 'تم إرسال الكود'],
  required: ['Please fill in: ', 'يرجى إدخال: '],
  taken: ['Already used by another account: ', 'مستخدم في حساب آخر: '],
  noEmail: ['No account uses this e-mail', 'لا يوجد حساب بهذا البريد'],
  notVerified: ['Check the code first', 'تحقق من الكود أولاً'],
  shortPassword: ['The password must be at least 6 characters', 'يجب ألا تقل كلمة المرور عن 6 أحرف'],
  oldPassword: ['The old password is wrong', 'كلمة المرور القديمة غير صحيحة'],
  samePhone: ['This is already your phone', 'هذا هو رقمك الحالي'],
  notFound: ['Not found', 'غير موجود'],
  coupon: ['This coupon is not valid', 'الكوبون غير صالح'],
  noBalance: ['You have no balance to withdraw', 'لا يوجد رصيد للسحب'],
  overBalance: ['The amount is more than your balance', 'المبلغ أكبر من رصيدك'],
  bank: ['Choose one of your bank accounts', 'اختر أحد حساباتك البنكية'],
  rating: ['Give both ratings (1 to 5) and both comments', 'أدخل التقييمين (1 إلى 5) والتعليقين'],
  subjects: ['Choose at least one subject', 'اختر مادة واحدة على الأقل'],
  done: ['Done', 'تم'],
  withdrawal: ['Your withdrawal request was sent', 'تم إرسال طلب السحب'],
  sent: ['Your message was sent', 'تم إرسال رسالتك'],
  file: ['Attach a file', 'أرفق ملفاً']
};
const m = (req, key, tail = '') => MSG[key][lang(req) === 'ar' ? 1 : 0] + tail;
const ok = (data, message = '') => ({ status: true, data, message, error: '' });
const fail = message => ({ status: false, data: null, message, error: message });
const missing = (req, input, keys) => {
  const empty = keys.filter(k => !str(input[k]));
  return empty.length ? fail(m(req, 'required', empty.join(', '))) : null;
};
const pageOf = (list, page) => {
  const p = Math.max(1, int(page) || 1);
  const last = Math.max(1, Math.ceil(list.length / PAGE_SIZE));
  return { current_page: p, data: list.slice((p - 1) * PAGE_SIZE, p * PAGE_SIZE), last_page: last, per_page: PAGE_SIZE, total: list.length };
};
const newest = (a, b) => (a.created_at < b.created_at ? 1 : a.created_at > b.created_at ? -1 : b.id - a.id);

// ---------- store look-ups ----------
const doctorOf = id => db.doctors.find(d => d.id === Number(id));
const studentOf = id => db.students.find(s => s.id === Number(id));
const courseOf = id => db.courses.find(c => c.id === Number(id));
const coursesOf = doctor => db.courses.filter(c => c.doctor_id === doctor.id);
const ratesOfCourse = c => db.rates.filter(r => r.course_id === c.id);
const ratesOfDoctor = d => db.rates.filter(r => coursesOf(d).some(c => c.id === r.course_id));
const avgOf = (list, key) => ({ avg: list.length ? round1(list.reduce((s, r) => s + r[key], 0) / list.length) : 0, total: list.length });
const findLogin = u => {
  const x = str(u).replace(/^\+/, '');
  return db.doctors.find(d => [d.username, d.email, d.phone, d.country_code + d.phone, '0' + d.phone].includes(x));
};

// ---------- JSON shapes (keys as the app's models read them) ----------
const userJson = (d, token) => ({
  id: d.id, fname: d.fname, lname: d.lname, username: d.username, email: d.email,
  phone: d.phone, country_code: d.country_code, image: abs(d.image), token
});
const studentJson = s => ({ id: s.id, fname: s.fname, lname: s.lname, username: s.username, email: s.email || '', phone: s.phone, image: abs(s.image) });
const doctorJson = d => ({
  id: d.id, fname: d.fname, lname: d.lname, username: d.username, email: d.email, image: abs(d.image),
  rates: avgOf(ratesOfDoctor(d), 'doctor_rate')
});
const idName = (req, x) => ({ id: x.id, name: tr(req, x.name), image: abs(x.image) });
const courseJson = (req, c) => {
  const sub = db.sub_subjects.find(s => s.id === c.sub_subject_id);
  const uni = db.universities.find(u => u.id === c.university_id);
  return {
    id: c.id, title: c.title, desc: c.desc, image: abs(c.image), price: c.price, currency: db.settings.currency,
    sub_subject_name: sub ? tr(req, sub.name) : '', subscriptions_count: c.students.length,
    rate: avgOf(ratesOfCourse(c), 'course_rate'), doctor: doctorJson(doctorOf(c.doctor_id)),
    university: uni ? idName(req, uni) : null, created_at: c.created_at
  };
};
const courseDetailsJson = (req, c) => ({
  ...courseJson(req, c), intro_video: abs(c.intro_video), intro_video_thumbnail: abs(c.intro_video_thumbnail),
  videos_count: c.videos.length, files_count: c.files.length, students_count: c.students.length
});
const videoJson = v => ({ id: v.id, title: v.title, duration: v.duration, video: abs(v.video) });
const fileJson = f => ({ id: f.id, title: f.title, file: abs(f.file) });
const chatMsgJson = (chat, x) => ({
  id: x.id, chat_id: chat.id, sender_type: x.sender_type, message_type: x.message_type,
  message: abs(x.message), duration: x.duration, created_at: x.created_at
});
const chatJson = (chat, d) => {
  const last = chat.messages.reduce((a, b) => (newest(a, b) > 0 ? b : a), chat.messages[0]);
  return {
    id: chat.id, last_message: last ? abs(last.message) : '', created_at: last ? last.created_at : '',
    message_type: last ? last.message_type : null, user: studentJson(studentOf(chat.user_id)), doctor: doctorJson(d),
    unread_messages_count: chat.messages.filter(x => x.sender_type === 'user' && !x.is_read).length
  };
};
const notificationJson = (req, n) => ({
  id: n.id, title: tr(req, n.title), body: tr(req, n.body), notificationable_id: String(n.notificationable_id),
  notificationable_type: n.notificationable_type, is_seen: n.is_seen, created_at: n.created_at
});
const bankJson = b => ({ id: b.id, name: b.name, beneficiary_name: b.beneficiary_name, account_no: b.account_no });
const since = t => {
  const s = Math.max(0, (Date.now() - new Date(t.replace(' ', 'T')).getTime()) / 1000);
  const [n, u] = s < 3600 ? [Math.floor(s / 60), 'minute'] : s < 86400 ? [Math.floor(s / 3600), 'hour'] : [Math.floor(s / 86400), 'day'];
  return `${n} ${u}${n === 1 ? '' : 's'} ago`;
};
const reviewJson = r => {
  const who = r.user_id ? studentOf(r.user_id) : doctorOf(r.doctor_reviewer_id);
  return {
    id: r.id, course_id: r.course_id, user: { fname: who.fname, lname: who.lname, username: who.username, email: who.email || '', image: abs(who.image) },
    rate: r.course_rate, comment: r.course_comment, since: since(r.created_at), created_at: r.created_at
  };
};
const summaryJson = (req, c, coupon) => {
  const discount = coupon ? round1((c.price * coupon.discount_percent) / 100) : 0;
  return {
    id: c.id, course_id: c.id, title: c.title, doctor: doctorJson(doctorOf(c.doctor_id)), price: c.price,
    discount, total: round1(c.price - discount), currency: db.settings.currency, coupon: coupon ? coupon.code : null
  };
};
const couponOf = code => db.coupons.find(k => k.active && k.code.toLowerCase() === str(code).toLowerCase());

// ---------- HTTP app ----------
const app = express();
// Retrofit writes the app's file parts with the file name carried inside the part name, so their
// header ends in a stray quote: Content-Disposition: form-data; name="image"; filename="photo_1.jpg" "
// busboy (multer's parser) drops such parts, so the body is mended before it is parsed.
const mendParts = (req, busboy) => {
  const chunks = [];
  req.on('data', c => chunks.push(c));
  req.on('end', () => busboy.end(Buffer.from(Buffer.concat(chunks).toString('latin1')
    .replace(/(Content-Disposition:[^\r\n]*") +"(\r\n)/gi, '$1$2'), 'latin1')));
};
const upload = multer({
  streamHandler: mendParts,
  storage: multer.diskStorage({
    destination: UPLOADS,
    filename: (req, f, cb) => cb(null, `${Date.now()}-${crypto.randomBytes(4).toString('hex')}${path.extname(f.originalname).replace(/[^.\w]/g, '')}`)
  })
});
app.use(express.json());
app.use(express.urlencoded({ extended: false }));
app.use('/uploads', express.static(UPLOADS));

const tokenOf = req => str(req.get('Authorization')).replace(/^Bearer\s*/i, '').trim();
const inputOf = req => ({ ...req.query, ...(req.body || {}) });
const fileOf = (req, name) => (req.files || []).find(f => f.fieldname === name);
const fileUrl = f => `${BASE}/uploads/${f.filename}`;

// access: 'open' = no token needed; 'visitor' = a token is optional (visitors browse without one),
// but one that is sent must be valid; 'user' = a valid token is required.
const api = express.Router();
const route = (method, p, access, handler) => api[method]('/' + p, (req, res, next) => {
  const token = tokenOf(req);
  const blank = !token || token === 'null';
  req.token = token;
  req.doctor = blank ? null : doctorOf(tokens.get(token));
  if (access === 'user' || (access === 'visitor' && !blank)) {
    if (!req.doctor) return res.status(401).json(fail(m(req, 'unauth')));
  }
  next();
}, upload.any(), (req, res, next) => {
  try {
    res.json(handler(req, inputOf(req)));
  } catch (e) {
    next(e);
  }
});

// ----- auth -----
route('post', 'doctor/login', 'open', (req, q) => {
  const d = findLogin(q.username);
  if (!d || d.password !== str(q.password)) return fail(m(req, 'wrongLogin'));
  sendCode(`login:${d.id}`, d.phone);
  return ok({ phone: d.phone, country_code: d.country_code }, m(req, 'codeSent'));
});
route('post', 'doctor/checkDoctorLoginActiveCode', 'open', (req, q) => {
  const d = findLogin(q.username);
  if (!d || d.password !== str(q.password)) return fail(m(req, 'wrongLogin'));
  const c = codes.get(`login:${d.id}`);
  if (!c || c.code !== str(q.code)) return fail(m(req, 'wrongCode'));
  codes.delete(`login:${d.id}`);
  if (str(q.device_token)) d.device_token = str(q.device_token);
  const token = crypto.randomBytes(20).toString('hex');
  tokens.set(token, d.id);
  return ok(userJson(d, token));
});
const REGISTER_KEYS = ['fname', 'lname', 'username', 'phone', 'country_code', 'email', 'password'];
const registerRefusal = (req, q) => {
  const miss = missing(req, q, REGISTER_KEYS);
  if (miss) return miss;
  if (str(q.password).length < 6) return fail(m(req, 'shortPassword'));
  const taken = ['username', 'email', 'phone'].filter(k => db.doctors.some(d => d[k].toLowerCase() === str(q[k]).toLowerCase()));
  return taken.length ? fail(m(req, 'taken', taken.join(', '))) : null;
};
route('post', 'doctor/checkRegisterData', 'open', (req, q) => {
  const refused = registerRefusal(req, q);
  if (refused) return refused;
  sendCode(`register:${str(q.country_code)}${str(q.phone)}`, str(q.phone));
  return ok({ phone: str(q.phone), country_code: str(q.country_code) }, m(req, 'codeSent'));
});
route('post', 'doctor/checkDoctorPhoneExists', 'open', (req, q) => {
  const miss = missing(req, q, ['phone']);
  if (miss) return miss;
  if (db.doctors.some(d => d.phone === str(q.phone))) return fail(m(req, 'taken', 'phone'));
  sendCode(`register:${str(q.country_code)}${str(q.phone)}`, str(q.phone));
  return ok({ phone: str(q.phone), country_code: str(q.country_code) }, m(req, 'codeSent'));
});
route('post', 'doctor/checkDoctorActiveCode', 'open', (req, q) => {
  const key = `register:${str(q.country_code)}${str(q.phone)}`;
  const c = codes.get(key);
  if (!c || c.code !== str(q.code)) return fail(m(req, 'wrongCode'));
  codes.delete(key);
  verified.add(key);
  return ok({ phone: str(q.phone), country_code: str(q.country_code) });
});
route('post', 'doctor/register', 'open', (req, q) => {
  const refused = registerRefusal(req, q);
  if (refused) return refused;
  const key = `register:${str(q.country_code)}${str(q.phone)}`;
  if (!verified.has(key)) return fail(m(req, 'notVerified'));
  verified.delete(key);
  const image = fileOf(req, 'image');
  const d = {
    id: nextId(db.doctors), fname: str(q.fname), lname: str(q.lname), username: str(q.username), phone: str(q.phone),
    country_code: str(q.country_code), email: str(q.email), password: str(q.password),
    image: image ? fileUrl(image) : '/media/doctor-default.png', subjects: [], balance: 0, device_token: str(q.device_token)
  };
  db.doctors.push(d);
  const token = crypto.randomBytes(20).toString('hex');
  tokens.set(token, d.id);
  console.log(`REGISTERED doctor ${d.id} (${d.username})`);
  return ok(userJson(d, token));
});
route('post', 'doctor/forgetPassword', 'open', (req, q) => {
  const d = db.doctors.find(x => x.email.toLowerCase() === str(q.email).toLowerCase());
  if (!d) return fail(m(req, 'noEmail'));
  sendCode(`reset:${d.email.toLowerCase()}`, d.email);
  return ok({ email: d.email }, m(req, 'codeSent'));
});
route('post', 'doctor/checkResetCode', 'open', (req, q) => {
  const key = `reset:${str(q.email).toLowerCase()}`;
  const c = codes.get(key);
  if (!c || c.code !== str(q.reset_code)) return fail(m(req, 'wrongCode'));
  codes.delete(key);
  verified.add(key);
  return ok({ email: str(q.email) });
});
route('post', 'doctor/resetPassword', 'open', (req, q) => {
  const key = `reset:${str(q.email).toLowerCase()}`;
  const d = db.doctors.find(x => x.email.toLowerCase() === str(q.email).toLowerCase());
  if (!d || !verified.has(key)) return fail(m(req, 'notVerified'));
  if (str(q.password).length < 6) return fail(m(req, 'shortPassword'));
  verified.delete(key);
  d.password = str(q.password);
  return ok({ email: d.email }, m(req, 'done'));
});

// ----- profile -----
route('get', 'doctor/getUpdatedProfile', 'user', req => ok(userJson(req.doctor, req.token)));
route('post', 'doctor/updateDoctorProfile', 'user', (req, q) => {
  const miss = missing(req, q, ['fname', 'lname', 'username', 'email']);
  if (miss) return miss;
  const d = req.doctor;
  const taken = ['username', 'email'].filter(k => db.doctors.some(x => x !== d && x[k].toLowerCase() === str(q[k]).toLowerCase()));
  if (taken.length) return fail(m(req, 'taken', taken.join(', ')));
  Object.assign(d, { fname: str(q.fname), lname: str(q.lname), username: str(q.username), email: str(q.email) });
  if (str(q.device_token)) d.device_token = str(q.device_token);
  const image = fileOf(req, 'image');
  if (image) d.image = fileUrl(image);
  return ok(userJson(d, req.token), m(req, 'done'));
});
route('post', 'doctor/sendDoctorNewPhoneCode', 'user', (req, q) => {
  const miss = missing(req, q, ['country_code', 'phone']);
  if (miss) return miss;
  const d = req.doctor;
  if (d.phone === str(q.phone) && d.country_code === str(q.country_code)) return fail(m(req, 'samePhone'));
  if (db.doctors.some(x => x !== d && x.phone === str(q.phone))) return fail(m(req, 'taken', 'phone'));
  sendCode(`phone:${d.id}`, str(q.phone), { phone: str(q.phone), country_code: str(q.country_code) });
  return ok({ phone: str(q.phone), country_code: str(q.country_code) }, m(req, 'codeSent'));
});
route('post', 'doctor/checkDoctorNewPhoneCode', 'user', (req, q) => {
  const d = req.doctor;
  const c = codes.get(`phone:${d.id}`);
  if (!c || c.code !== str(q.code) || c.phone !== str(q.phone)) return fail(m(req, 'wrongCode'));
  codes.delete(`phone:${d.id}`);
  Object.assign(d, { phone: c.phone, country_code: c.country_code || str(q.country_code) });
  return ok(userJson(d, req.token), m(req, 'done'));
});
route('post', 'doctor/changeDoctorPassword', 'user', (req, q) => {
  if (req.doctor.password !== str(q.old_password)) return fail(m(req, 'oldPassword'));
  if (str(q.new_password).length < 6) return fail(m(req, 'shortPassword'));
  req.doctor.password = str(q.new_password);
  return ok({}, m(req, 'done'));
});
route('get', 'doctor/logout', 'user', req => {
  tokens.delete(req.token);
  return ok({}, m(req, 'done'));
});
route('post', 'doctor/setDoctorSubjects', 'user', (req, q) => {
  const ids = (Array.isArray(q.subjects) ? q.subjects : str(q.subjects).split(',')).map(Number).filter(id => db.main_subjects.some(s => s.id === id));
  if (!ids.length) return fail(m(req, 'subjects'));
  req.doctor.subjects = ids;
  return ok(ids, m(req, 'done'));
});

// ----- catalogue (visitors browse too) -----
route('get', 'getCountriesCodes', 'open', req => ok(db.countries.map(c => ({ id: c.id, name: tr(req, c.name), country_code: c.code, flag: abs(c.flag) }))));
route('get', 'doctor/getAllMainSubjects', 'visitor', (req, q) =>
  ok(pageOf(db.main_subjects.map(s => ({ ...idName(req, s), selected: !!req.doctor && req.doctor.subjects.includes(s.id) })), q.page)));
route('post', 'doctor/getSubSubjectsByMainId', 'visitor', (req, q) =>
  ok(pageOf(db.sub_subjects.filter(s => s.main_subject_id === int(q.main_subject_id)).map(s => ({ ...idName(req, s), main_subject_id: s.main_subject_id })), q.page)));
route('post', 'doctor/getAllUniversities', 'visitor', (req, q) => ok(pageOf(db.universities.map(u => idName(req, u)), q.page)));
route('post', 'doctor/getCoursesBySubSubjectId', 'visitor', (req, q) =>
  ok(pageOf(db.courses.filter(c => c.sub_subject_id === int(q.sub_subject_id)).sort(newest).map(c => courseJson(req, c)), q.page)));
route('post', 'doctor/getCoursesByUniversityId', 'visitor', (req, q) =>
  ok(pageOf(db.courses.filter(c => c.university_id === int(q.university_id)).sort(newest).map(c => courseJson(req, c)), q.page)));
route('post', 'doctor/getCourseById', 'visitor', (req, q) => {
  const c = courseOf(q.course_id);
  if (!c) return fail(m(req, 'notFound'));
  const details = courseDetailsJson(req, c);
  return ok({
    ...details, course: details, videos: c.videos.map(videoJson), files: c.files.map(fileJson),
    edit_course_url: abs(db.settings.edit_course_url.replace('{id}', c.id))
  });
});
route('post', 'user/getDoctorProfile', 'visitor', (req, q) => {
  const d = doctorOf(q.doctor_id);
  if (!d) return fail(m(req, 'notFound'));
  const dj = doctorJson(d);
  return ok({ ...dj, rate: dj.rates, courses: coursesOf(d).sort(newest).map(c => courseJson(req, c)) });
});
route('get', 'doctor/getHomePage', 'visitor', req => ok({
  banners: db.banners.map(b => ({ id: b.id, type: b.type, type_id: String(b.type_id), image: abs(b.image) })),
  courses: req.doctor ? coursesOf(req.doctor).sort(newest).map(c => courseJson(req, c)) : [],
  create_course_url: abs(db.settings.create_course_url)
}));
route('post', 'doctor/search', 'visitor', (req, q) => {
  const term = str(q.term).toLowerCase();
  return ok((req.doctor ? coursesOf(req.doctor) : db.courses).filter(c => has(term, c.title) || has(term, c.desc)).sort(newest).map(c => courseJson(req, c)));
});
route('get', 'doctor/getRatesPage', 'visitor', (req, q) => {
  const c = courseOf(q.course_id);
  const rates = (c ? ratesOfCourse(c) : req.doctor ? ratesOfDoctor(req.doctor) : db.rates).slice().sort(newest);
  const names = ['one', 'two', 'three', 'four', 'five'];
  const stars = {};
  names.forEach((n, i) => {
    const count = rates.filter(r => r.course_rate === i + 1).length;
    stars[n] = { count, percentage: rates.length ? Math.round((count * 100) / rates.length) : 0 };
  });
  return ok({ avg: avgOf(rates, 'course_rate').avg, total: rates.length, stars, reviews: rates.map(reviewJson) });
});
route('get', 'doctor/getFaqsPage', 'visitor', (req, q) => ok(pageOf(db.faqs.map(f => ({ id: f.id, question: tr(req, f.question), answer: tr(req, f.answer) })), q.page)));
route('get', 'getAboutApp', 'open', req => ok(tr(req, db.pages.about)));
route('get', 'getPrivacyPage', 'open', req => ok(tr(req, db.pages.privacy)));
route('get', 'getTermsPage', 'open', req => ok(tr(req, db.pages.terms)));
route('post', 'contactUsMessage', 'open', (req, q) => {
  const miss = missing(req, q, ['name', 'phone', 'email', 'message']);
  if (miss) return miss;
  db.contact_messages.push({ id: nextId(db.contact_messages), ...q, created_at: stamp() });
  console.log(`CONTACT from ${str(q.name)} <${str(q.email)}>: ${str(q.message)}`);
  return ok({}, m(req, 'sent'));
});

// ----- the teacher's own data -----
route('get', 'doctor/getMySubscriptions', 'user', (req, q) => {
  const term = str(q.term).toLowerCase();
  const list = coursesOf(req.doctor).filter(c => has(term, c.title)).sort(newest)
    .map(c => ({ id: c.id, course: courseJson(req, c), doctor: doctorJson(req.doctor) }));
  return ok(pageOf(list, q.page).data);
});
route('post', 'doctor/getCourseStatistics', 'user', (req, q) => {
  const c = courseOf(q.course_id);
  if (!c || c.doctor_id !== req.doctor.id) return fail(m(req, 'notFound'));
  const who = list => list.map(s => studentJson(studentOf(s.user_id)));
  const finish = c.students.filter(s => s.finished), still = c.students.filter(s => !s.finished);
  return ok({
    statistics: { total: c.students.length, finish: finish.length, still: still.length },
    subscribers: { total: who(c.students), finish: who(finish), still: who(still) }
  });
});
route('post', 'doctor/setVideoAsWatched', 'user', (req, q) => {
  const v = db.courses.flatMap(c => c.videos).find(x => x.id === int(q.video_id));
  if (!v) return fail(m(req, 'notFound'));
  db.watched_videos.push({ doctor_id: req.doctor.id, video_id: v.id, created_at: stamp() });
  return ok({}, m(req, 'done'));
});
route('post', 'doctor/setDoctorRateReview', 'user', (req, q) => {
  const c = courseOf(q.course_id);
  if (!c) return fail(m(req, 'notFound'));
  const cr = int(q.course_rate), dr = int(q.doctor_rate);
  if (!(cr >= 1 && cr <= 5 && dr >= 1 && dr <= 5) || !str(q.course_comment) || !str(q.doctor_comment)) return fail(m(req, 'rating'));
  db.rates.push({
    id: nextId(db.rates), course_id: c.id, user_id: null, doctor_reviewer_id: req.doctor.id, course_rate: cr,
    course_comment: str(q.course_comment), doctor_rate: dr, doctor_comment: str(q.doctor_comment), created_at: stamp()
  });
  return ok({}, m(req, 'done'));
});
route('post', 'doctor/setDoctorDemandedCourse', 'user', (req, q) => {
  const miss = missing(req, q, ['main_subject_id', 'sub_subject_id', 'university_id', 'name']);
  if (miss) return miss;
  const sub = db.sub_subjects.find(s => s.id === int(q.sub_subject_id));
  if (!sub || sub.main_subject_id !== int(q.main_subject_id) || !db.universities.some(u => u.id === int(q.university_id))) return fail(m(req, 'notFound'));
  db.demanded_courses.push({ id: nextId(db.demanded_courses), doctor_id: req.doctor.id, main_subject_id: sub.main_subject_id,
    sub_subject_id: sub.id, university_id: int(q.university_id), name: str(q.name), created_at: stamp() });
  return ok({}, m(req, 'done'));
});
route('get', 'doctor/getDoctorNotifications', 'user', (req, q) => {
  const mine = db.notifications.filter(n => n.doctor_id === req.doctor.id).sort(newest);
  const page = pageOf(mine, q.page);
  const out = { ...page, data: page.data.map(n => notificationJson(req, n)) };
  page.data.forEach(n => { n.is_seen = 1; }); // shown once as unseen, then seen
  return ok(out);
});
route('get', 'doctor/getDoctorNewNotificationsCount', 'user', req => ok(db.notifications.filter(n => n.doctor_id === req.doctor.id && !n.is_seen).length));

// ----- payment -----
route('post', 'doctor/getSubscriptionSummary', 'user', (req, q) => {
  const c = courseOf(q.course_id);
  return c ? ok(summaryJson(req, c, null)) : fail(m(req, 'notFound'));
});
route('post', 'doctor/checkDoctorCoupon', 'user', (req, q) => {
  const c = courseOf(q.course_id);
  if (!c) return fail(m(req, 'notFound'));
  const coupon = couponOf(q.coupon);
  return coupon ? ok(summaryJson(req, c, coupon), m(req, 'done')) : fail(m(req, 'coupon'));
});
route('post', 'doctor/setDoctorSubscriptionPayment', 'user', (req, q) => {
  const c = courseOf(q.course_id);
  if (!c) return fail(m(req, 'notFound'));
  const coupon = str(q.coupon) ? couponOf(q.coupon) : null;
  if (str(q.coupon) && !coupon) return fail(m(req, 'coupon'));
  const p = { id: nextId(db.payments), doctor_id: req.doctor.id, course_id: c.id, amount: summaryJson(req, c, coupon).total, paid: false, created_at: stamp() };
  db.payments.push(p);
  return ok({ id: p.id, payment_url: `${BASE}/pay/${p.id}` });
});

// ----- wallet and bank accounts -----
const banksOf = d => db.bank_accounts.filter(b => b.doctor_id === d.id);
route('post', 'doctor/getAllTransactions', 'user', req => ok({
  current_balance: req.doctor.balance,
  transactions: db.transactions.filter(t => t.doctor_id === req.doctor.id).sort(newest)
    .map(t => ({ id: t.id, process_type: t.process_type, balance: t.balance, created_at: t.created_at }))
}));
route('post', 'doctor/setDoctorBalanceWithdrawal', 'user', (req, q) => {
  const d = req.doctor;
  const bank = banksOf(d).find(b => b.id === int(q.bank_id));
  if (!bank) return fail(m(req, 'bank'));
  if (!(d.balance > 0)) return fail(m(req, 'noBalance'));
  const amount = str(q.amount) ? int(q.amount) : d.balance;
  if (!(amount > 0) || amount > d.balance) return fail(m(req, 'overBalance'));
  d.balance = round1(d.balance - amount);
  db.transactions.push({ id: nextId(db.transactions), doctor_id: d.id, process_type: 'withdrawn', balance: amount, bank_id: bank.id, created_at: stamp() });
  return ok({ current_balance: d.balance }, m(req, 'withdrawal'));
});
route('get', 'doctor/getAllBanks', 'user', req => ok(banksOf(req.doctor).map(bankJson)));
route('post', 'doctor/setNewBankAccount', 'user', (req, q) => {
  const miss = missing(req, q, ['name', 'beneficiary_name', 'account_no']);
  if (miss) return miss;
  const b = { id: nextId(db.bank_accounts), doctor_id: req.doctor.id, name: str(q.name), beneficiary_name: str(q.beneficiary_name), account_no: str(q.account_no) };
  db.bank_accounts.push(b);
  return ok(bankJson(b), m(req, 'done'));
});
route('post', 'doctor/updateBankAccount', 'user', (req, q) => {
  const b = banksOf(req.doctor).find(x => x.id === int(q.bank_id));
  if (!b) return fail(m(req, 'bank'));
  const miss = missing(req, q, ['name', 'beneficiary_name', 'account_no']);
  if (miss) return miss;
  Object.assign(b, { name: str(q.name), beneficiary_name: str(q.beneficiary_name), account_no: str(q.account_no) });
  return ok(bankJson(b), m(req, 'done'));
});
route('post', 'doctor/deleteBankAccount', 'user', (req, q) => {
  const b = banksOf(req.doctor).find(x => x.id === int(q.bank_id));
  if (!b) return fail(m(req, 'bank'));
  db.bank_accounts.splice(db.bank_accounts.indexOf(b), 1);
  return ok({}, m(req, 'done'));
});

// ----- chats -----
const chatOf = (d, id) => db.chats.find(c => c.id === Number(id) && c.doctor_id === d.id);
route('get', 'doctor/getDoctorChatList', 'user', (req, q) => {
  const term = str(q.term).toLowerCase();
  const list = db.chats.filter(c => c.doctor_id === req.doctor.id).map(c => chatJson(c, req.doctor))
    .filter(c => !term || has(term, `${c.user.fname} ${c.user.lname}`) || has(term, c.user.username) || has(term, c.last_message))
    .sort(newest);
  return ok(pageOf(list, q.page).data);
});
route('post', 'doctor/getDoctorChatContentByChatId', 'user', (req, q) => {
  const chat = chatOf(req.doctor, q.chat_id);
  if (!chat) return fail(m(req, 'notFound'));
  const page = pageOf(chat.messages.slice().sort(newest), q.page);
  chat.messages.forEach(x => { if (x.sender_type === 'user') x.is_read = true; });
  return ok({ ...page, data: page.data.map(x => chatMsgJson(chat, x)) });
});
route('post', 'uploadChatFile', 'user', (req, q) => {
  const chat = chatOf(req.doctor, q.chat_id);
  if (!chat) return fail(m(req, 'notFound'));
  const f = fileOf(req, 'file') || (req.files || [])[0];
  if (!f) return fail(m(req, 'file'));
  return ok({ file: fileUrl(f), name: f.originalname, chat_id: chat.id });
});
const addChatMessage = (chat, sender, type, message, duration) => {
  const all = db.chats.flatMap(c => c.messages);
  const x = { id: nextId(all), sender_type: sender, message_type: type, message, duration: Number(duration) || 0, created_at: stamp(), is_read: sender !== 'user' };
  chat.messages.push(x);
  return chatMsgJson(chat, x);
};

app.use('/api', api);
app.use('/api', (req, res) => res.status(404).json(fail(`No such endpoint: ${req.method} ${req.path}`)));

// ----- payment page (billing stand-in: always answers unpaid) -----
app.get('/pay/:id', (req, res) => {
  const p = db.payments.find(x => x.id === Number(req.params.id));
  if (!p) return res.status(404).type('html').send('<!doctype html><html><body><p>No such payment.</p></body></html>');
  const c = courseOf(p.course_id);
  const result = JSON.stringify({ success: p.paid, id: p.course_id });
  res.type('html').send(`<!doctype html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1"><title>Payment</title></head>
<body>
<!-- Stands in for the real billing page: no card is charged and the answer is always "unpaid". -->
<h3>${c.title.replace(/[<&>]/g, '')}</h3>
<p>Amount: ${p.amount} ${db.settings.currency}</p>
<p id="result">Payment not completed (billing stand-in).</p>
<script>
  var result = ${JSON.stringify(result)};
  if (window.Android) { window.Android.whenResponseBack(result); }
</script>
</body></html>`);
});

// ----- course panel pages (the links the app opens in a browser) -----
app.get(['/panel/courses/create', '/panel/courses/:id/edit'], (req, res) =>
  res.type('html').send(`<!doctype html><html><body><p>Course panel of the backend stand-in (${req.params.id ? 'edit course ' + Number(req.params.id) : 'create course'}).</p></body></html>`));

// ----- seeded media: solid-colour PNG pictures and small PDF files, made on request -----
const crcTable = Array.from({ length: 256 }, (_, n) => { let c = n; for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1; return c >>> 0; });
const crc32 = buf => { let c = 0xffffffff; for (const b of buf) c = crcTable[(c ^ b) & 0xff] ^ (c >>> 8); return (c ^ 0xffffffff) >>> 0; };
const chunk = (type, data) => {
  const len = Buffer.alloc(4); len.writeUInt32BE(data.length);
  const body = Buffer.concat([Buffer.from(type), data]);
  const crc = Buffer.alloc(4); crc.writeUInt32BE(crc32(body));
  return Buffer.concat([len, body, crc]);
};
const png = (name, size = 64) => {
  const h = crypto.createHash('md5').update(name).digest();
  const row = Buffer.concat([Buffer.from([0]), Buffer.alloc(size * 3).map((_, i) => 60 + (h[i % 3] % 160))]);
  const ihdr = Buffer.alloc(13); ihdr.writeUInt32BE(size, 0); ihdr.writeUInt32BE(size, 4); ihdr.set([8, 2, 0, 0, 0], 8);
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(size).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
};
const pdf = title => {
  const text = title.replace(/[()\\]/g, '');
  const objs = ['<< /Type /Catalog /Pages 2 0 R >>', '<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
    '<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 144] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>',
    null, '<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>'];
  const stream = `BT /F1 14 Tf 20 70 Td (${text}) Tj ET`;
  objs[3] = `<< /Length ${stream.length} >>\nstream\n${stream}\nendstream`;
  let out = '%PDF-1.4\n';
  const offsets = objs.map((o, i) => { const at = out.length; out += `${i + 1} 0 obj\n${o}\nendobj\n`; return at; });
  const xref = out.length;
  out += `xref\n0 ${objs.length + 1}\n0000000000 65535 f \n${offsets.map(o => String(o).padStart(10, '0') + ' 00000 n \n').join('')}`;
  return out + `trailer\n<< /Size ${objs.length + 1} /Root 1 0 R >>\nstartxref\n${xref}\n%%EOF\n`;
};
app.get('/media/:name', (req, res) => {
  const name = req.params.name;
  if (name.endsWith('.png')) return res.type('png').send(png(name));
  if (name.endsWith('.pdf')) return res.type('pdf').send(pdf(name.replace(/\.pdf$/, '').replace(/-/g, ' ')));
  res.status(404).type('text').send('No such media in the stand-in.');
});

// errors: malformed requests answer 4xx, anything else 500, always in the Calling shape
app.use((err, req, res, next) => {
  const code = err.status || err.statusCode || 500;
  if (code >= 500) console.error(err);
  res.status(code).json(fail(code >= 500 ? 'Server error' : err.message));
});

// ---------- chat socket (protocol: stubs/server/README.md) ----------
const server = http.createServer(app);
const io = new Server(server, { cors: { origin: '*' } });
const payload = a => (typeof a === 'string' ? (() => { try { return JSON.parse(a); } catch (e) { return {}; } })() : a || {});
io.on('connection', socket => {
  // A teacher authorizes with the token of the log-in, a student with the token the seed gives it
  // (the students' own app is not part of this stand-in); each may use only its own chats.
  const doctorFor = a => doctorOf(tokens.get(str(a.token))) || doctorOf(socket.data.doctorId);
  const studentFor = a => db.students.find(s => s.token === str(a.token)) || studentOf(socket.data.studentId);
  const chatFor = a => {
    const d = doctorFor(a), s = !d && studentFor(a);
    return d ? chatOf(d, a.chat_id) : s ? db.chats.find(c => c.id === Number(a.chat_id) && c.user_id === s.id) : null;
  };
  socket.on('authorize', raw => {
    const a = payload(raw);
    const d = doctorOf(tokens.get(str(a.token))), s = db.students.find(x => x.token === str(a.token));
    socket.data.doctorId = d ? d.id : null;
    socket.data.studentId = !d && s ? s.id : null;
    if (chatFor(a)) socket.join(`chat_${Number(a.chat_id)}`);
  });
  socket.on('join', raw => {
    const a = payload(raw);
    if (chatFor(a)) socket.join(`chat_${Number(a.chat_id)}`);
  });
  socket.on('sendMessage', raw => {
    const a = payload(raw);
    const chat = chatFor(a);
    const type = str(a.message_type) || 'text';
    if (!chat || !str(a.message) || !['text', 'image', 'audio', 'pdf'].includes(type)) return;
    const msg = addChatMessage(chat, doctorFor(a) ? 'doctor' : 'user', type, str(a.message), a.duration);
    socket.join(`chat_${chat.id}`);
    io.to(`chat_${chat.id}`).emit('newMessage', msg);
  });
  socket.on('leave', raw => socket.leave(`chat_${Number(payload(raw).chat_id)}`));
});

server.listen(PORT, '127.0.0.1', () => console.log(`Backend stand-in listening on ${BASE} (REST under ${BASE}/api/, chat socket on the same port)`));
