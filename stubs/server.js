// Stand-in for the cab service's server, which can't be had here. It serves the driver app's
// web services under /webservices/ on 127.0.0.1, computing every answer from seed.json beside it
// and the request's JSON body; bids and cancellations are kept in memory only.
// Usage: node stubs/server.js PORT   (0 takes a free port). The first line printed names the
// port; then each request is printed as one JSON line: {"path", "body", "answer"}.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
const bids = [];

const pick = (from, keys) => Object.fromEntries(keys.map(k => [k, from[k]]));
const ok = posts => ({ Success: '1', posts });
const refused = message => ({ Success: '0', posts: [{ Message: message }] });
const driver = id => data.drivers.find(d => d.id === id);
const request = id => data.requests.find(r => r.r_id === id);
const live = () => data.bookings.filter(b => !b.cancelled);

const services = {
  driver_login(body) {
    const d = data.drivers.find(d => d.name === body.name && d.mobile === body.mobile);
    return d ? ok([pick(d, ['id', 'name', 'mobile'])]) : refused('Invalid name or mobile number');
  },
  car() {
    return ok(data.cars.map(c => pick(c, ['car_name'])));
  },
  driver_profile(body) {
    const d = driver(body.id);
    return d ? ok([pick(d, ['name', 'mobile', 'rat'])]) : refused('No such driver');
  },
  get_request(body) {
    if (!driver(body.id)) return refused('No such driver');
    const booked = live().map(b => b.r_id);
    return ok(data.requests.filter(r => !booked.includes(r.r_id))
      .map(r => pick(r, ['r_id', 'f_city', 't_city', 'book_date', 'book_time'])));
  },
  get_route_detail(body) {
    const r = request(body.r_id);
    return r ? ok([pick(r, ['f_city_area', 'f_city', 't_city_area', 't_city', 'book_date', 'book_time', 'km', 'name', 'rout'])])
      : refused('No such request');
  },
  add_bid(body) {
    const taken = Boolean(request(body.r_id) && driver(body.d_id) && body.price);
    if (taken) bids.push(pick(body, ['r_id', 'd_id', 'price']));
    return { posts: { Success: taken ? '1' : '0' } };
  },
  get_bid(body) {
    if (!driver(body.d_id)) return refused('No such driver');
    return ok(live().filter(b => b.d_id === body.d_id).map(b => {
      const car = data.cars.find(c => c.id === b.car_id);
      return Object.assign(pick(request(b.r_id), ['t_city', 'f_city', 'book_time', 'book_date', 'mobile', 'r_id', 'name', 'rout', 'km']),
        { confirm_id: b.confirm_id, car_name: car.car_name, seat: car.seat, price: b.price });
    }));
  },
  get_info(body) {
    const b = data.bookings.find(b => b.confirm_id === body.confirm_id);
    if (!b) return refused('No such trip');
    const r = request(b.r_id);
    return ok([Object.assign(pick(r, ['f_city_area', 'f_city', 't_city_area', 't_city', 'book_date', 'book_time', 'km']),
      { route: r.rout, price: b.price })]);
  },
  cancel_by_driver(body) {
    const b = live().find(b => b.confirm_id === body.confirm_id);
    if (b) b.cancelled = true;
    return { Success: b ? '1' : '0' };
  },
};

http.createServer((req, res) => {
  let text = '';
  req.on('data', chunk => { text += chunk; });
  req.on('end', () => {
    const name = req.url.replace(/^\/webservices\//, '');
    let body = null;
    try { body = JSON.parse(text || '{}'); } catch (e) { /* answered below */ }
    if (req.method !== 'POST' || !Object.prototype.hasOwnProperty.call(services, name) || body === null) {
      res.writeHead(404);
      res.end();
      return;
    }
    const answer = services[name](body);
    console.log(JSON.stringify({ path: name, body, answer }));
    res.writeHead(200, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(answer));
  });
}).listen(Number(process.argv[2] || 0), '127.0.0.1', function () {
  console.log('listening on ' + this.address().port);
});
